/*
 * Declares integer message codes as interface constants, so implementing classes such as
 * MessageListener can use them without qualification.
 */
package com.dorsator.sdk.bdvoice_hecheng.listener;

public interface MainHandlerConstant {

    public static int PRINT = 0;

    public static int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

    public static int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

    public static int INIT_SUCCESS = 2;

    public static int ON_SPEECH_FINISH = 3;
}
