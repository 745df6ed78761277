/*
 * Declares an empty class with no fields or methods.
 */
package com.welvano.main.myteam;

public class ScheduleListLayout {
}
