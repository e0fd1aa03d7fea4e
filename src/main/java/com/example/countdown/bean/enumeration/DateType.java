/*
 * Maps the solar and lunar date kinds to the integer ids 0 and 1 that are kept in the database.
 * The nested converter lets ObjectBox store the enum as that integer and read it back, and the
 * static helpers do the same mapping for plain ints.
 */
package com.example.countdown.bean.enumeration;

import io.objectbox.converter.PropertyConverter;

public enum DateType {
    //阳历
    SOLAR(0),
    //农历
    LUNAR(1);

    final int id;
    DateType(int id){
        this.id=id;
    }

    /**
     * Any value other than 1, for example 7, falls back to SOLAR.
     */
    public static DateType valueOf(int value) {
        switch (value) {
            case 0:
                return SOLAR;
            case 1:
                return LUNAR;
            default:
                return SOLAR;
        }
    }

    public static int intValueOf(DateType dateType) {
        return dateType == DateType.LUNAR ? 1 : 0;
    }

    public static class Converter implements PropertyConverter<DateType, Integer> {
        @Override
        public DateType convertToEntityProperty(Integer value) {
            // A null column stays null, unlike an unknown id, which becomes SOLAR.
            if (value == null) {
                return null;
            }
            for (DateType dateType: DateType.values()) {
                if (dateType.id == value) {
                    return dateType;
                }
            }
            return DateType.SOLAR;
        }

        @Override
        public Integer convertToDatabaseValue(DateType entityProperty) {
            return entityProperty == null ? null : entityProperty.id;
        }
    }
}
