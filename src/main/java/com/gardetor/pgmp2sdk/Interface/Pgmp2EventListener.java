package com.gardetor.pgmp2sdk.Interface;

/**
 * Class: Pgmp2EventListener
 */
public interface Pgmp2EventListener {
    /**
     * Unity Pgmp2UnityLoginListener
     *
     * @param resultCode
     * @param guid
     * @return void
     */
    public void Pgmp2UnityLoginListener(String resultCode, String guid, String idsort, String is_guest, String email);

    /**
     * Unity Pgmp2UnityLogoutListener
     *
     * @param resultCode
     * @return void
     */
    public void Pgmp2UnityLogoutListener(String resultCode);

    /**
     * Unity IsCheckActivityClosePermissionListener 선행 프로세스 실행완료 리스너
     *
     * @return void
     */
    public void Pgmp2UnityCheckActivityCloseListener();

    /**
     * Unity NoLoginCloseListener 비회원일때 엑티비티 종료 리스너
     *
     * @param resultCode
     * @return void
     */
    public void Pgmp2UnityNoLoginCloseListener(String resultCode);

    /**
     * Unity NoAgreeNoLoginCloseListener 회원을 클릭하지 않았을때 엑티비티 종료 리스너
     *
     * @param resultCode
     * @return void
     */
    public void Pgmp2UnityNoAgreeNoLoginCloseListener(String resultCode);
}
