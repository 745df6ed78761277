package com.welvano.mycomp;

import android.view.View;

import com.welvano.api.JContainer;
import com.welvano.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 이벤트를 정의하기 위한 객체
 */
public class MyEvent {
    // 기본 데이터
    public Utils.EventType type;
    /**
     * Each constructor sets type plus only the fields in its signature. All other fields keep Java
     * defaults (null, false, 0), so a receiver must read only the fields that match the type.
     */
    public DataContainer dataCont;

    // 가변 데이터
    public String dataString;
    public View dataView;
    public boolean dataBool;
    public int dataNum;
    public JContainer dataJCont;
    public Calendar dataDate;
    public int[] arrNum;
    public String[] arrString;
    public ArrayList<JContainer> arrJCont;

    /**
     * 기본생성자
     */
    public MyEvent(Utils.EventType type) {
        // Every other constructor chains here first, so type is set on every event.
        this.type = type;
    }

    /**
     * Boolean형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data Boolean
     */
    public MyEvent(Utils.EventType type, boolean data) {
        this(type);
        this.dataBool = data;
    }

    /**
     * 정수형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data 정수
     */
    public MyEvent(Utils.EventType type, int data) {
        this(type);
        this.dataNum = data;
    }

    /**
     * 정수, 객체형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data1 정수
     * @param data2 JContainer
     */
    public MyEvent(Utils.EventType type, int data1, JContainer data2) {
        this(type);
        this.dataNum = data1;
        this.dataJCont = data2;
    }

    /**
     * 정수, 객체, 문자형 이벤트 생성
     *
     * @param eventType 이벤트타입
     * @param data1 정수
     * @param data2 JContainer
     * @param data3 문자열
     */
    public MyEvent(Utils.EventType eventType, int data1, JContainer data2, String data3) {
        this(eventType);
        // dataNum of 0 is indistinguishable from an unset number, because 0 is also the default.
        this.dataNum = data1;
        this.dataJCont = data2;
        this.dataString = data3;
    }

    /**
     * 문자열형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data 문자열
     */
    public MyEvent(Utils.EventType type, String data) {
        this(type);
        this.dataString = data;
    }

    /**
     * 객체형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data JContainer
     */
    public MyEvent(Utils.EventType type, JContainer data) {
        this(type);
        this.dataJCont = data;
    }

    /**
     * 객체, 문자열형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data1 JContainer
     * @param data2 문자열
     */
    public MyEvent(Utils.EventType type, JContainer data1, String data2) {
        this(type);
        this.dataJCont = data1;
        this.dataString = data2;
    }

    /**
     * 사용자 지정 객체
     *
     * @param type 이벤트타입
     * @param data ArrayList<JContainer>
     */
    public MyEvent(Utils.EventType type, ArrayList<JContainer> data) {
        this(type);
        // The list is held by reference. Changes the sender makes afterwards are visible to the
        // receiver.
        this.arrJCont = data;
    }

    /**
     * Calendar형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data Calendar
     */
    public MyEvent(Utils.EventType type, Calendar data) {
        this(type);
        this.dataDate = data;
    }

    /**
     * Boolean, 문자열형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data1 Boolean
     * @param data2 문자열
     */
    public MyEvent(Utils.EventType type, boolean data1, String data2) {
        this(type);
        this.dataBool = data1;
        this.dataString = data2;
    }

    /**
     * 사용자 데이터정의 객체형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data DataContainer
     */
    public MyEvent(Utils.EventType type, DataContainer data) {
        this(type);
        // The same DataContainer is shared, not copied. Later setValue calls by either side affect
        // both.
        this.dataCont = data;
    }

    /**
     * View형 이벤트 생성
     *
     * @param type 이벤트타입
     * @param data View
     */
    public MyEvent(Utils.EventType type, View data) {
        this(type);
        // Holding a View ties the event to that view's context for as long as the event is kept.
        this.dataView = data;
    }

}
