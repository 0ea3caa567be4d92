/*
 * Shared string constants: the character set name, the gender codes, the keys under which query
 * results are placed in result maps, the email section names and the delimiters for phone numbers,
 * email addresses and line breaks.
 */
package com.gardetor.core;

public class Constants {
	
	// CHARTSET
    public static final String CHARSET = "UTF-8";
    
    // Gender
    public static final String SEX_ALL = "A";  // 전체
    public static final String SEX_MAIL = "M"; // 남자
    public static final String SEX_FEMAIL = "F"; // 여자
    
    //Result Map Key
    public static final String MAPKEY_ROW = "select_row";
    public static final String MAPKEY_LIST = "list";
    public static final String MAPKEY_SUB_LIST = "sub_list";
    public static final String MAPKEY_SUB_ROW = "select_sub_row";
    public static final String MAPKEY_TOTAL_COUNT = "total_count";
    public static final String MAPKEY_FILE_LIST = "file_list";
    public static final String MAPKEY_RESULT_CODE = "execute_query_result_code";
    public static final String MAPKEY_INS_ID = "execute_query_ins_id";
    
    //Domain
    public static final String EMAIL_HEADER = "HEADER";
    public static final String EMAIL_BODY = "BODY";
    public static final String EMAIL_TAIL = "TAIL";
    
    /**
     * The telephone and mobile delimiters are both a hyphen, and DELIMITER_CR_LF is the
     * two-character carriage return plus line feed pair.
     */
    public static final String DELIMITER_TEL = "-";
    public static final String DELIMITER_HP = "-";
    public static final String DELIMITER_EMAIL = "@";
    public static final String DELIMITER_CR_LF = "\r\n";
}
