/*
 * Groups three distinct int constants used as status codes for a location lookup; the class holds
 * no state.
 */
package com.zaltara.milk.Bean.CityS;

public class LocateState {
    public static final int LOCATING = 111;//定位过程中.
    public static final int SUCCESS = 888;//定位成功.
    public static final int FAILED = 666;//定位失败.
}
