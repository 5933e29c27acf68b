/*
 * Room type converters that store a Date as epoch milliseconds in a Long and read it back, mapping
 * null to null both ways.
 */
package com.dalretec.android.converter;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp){
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toTimestamp(Date date){
        return date == null ? null : date.getTime();
    }
}
