package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google+ sign-in: its API, options, scope, PeopleApi and AccountApi. It holds the
 * one signed-in Google account: none until an example or a test calls signIn (e.g. before
 * answering the sign-in intent with RESULT_OK); clearDefaultAccount, Games.signOut and signOut
 * sign it out.
 */
public class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private static Person person;
    private static String accountName;

    /** Signs a Google account in; email may be null for an account without one. */
    public static void signIn(String id, String email, String displayName) {
        person = new Person(id, displayName);
        accountName = email;
    }

    public static void signOut() {
        person = null;
        accountName = null;
    }

    public static class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            return person;
        }
    }

    public static class Account {
        public String getAccountName(GoogleApiClient client) {
            return accountName;
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            signOut();
        }
    }
}
