/*
 * Maps the four widget kinds to the integer ids 0 to 3 for storage, with IMAGE as the fallback.
 * The static helpers convert plain ints, and the nested converter lets ObjectBox store the enum as
 * that integer.
 */
package com.example.countdown.bean.enumeration;

import io.objectbox.converter.PropertyConverter;

public enum WidgetType {
    //原来的小部件
    NORMAL(0),
    //原来的小小部件
    MINI(1),
    //滚动小部件
    LIST(2),
    //自定义图片小部件
    IMAGE(3);

    final int id;
    WidgetType(int id){
        this.id=id;
    }

    /**
     * Every value outside 0 to 2, such as 5 or -1, maps to IMAGE.
     */
    public static WidgetType valueOf(int value) {
        switch (value) {
            case 0:
                return NORMAL;
            case 1:
                return MINI;
            case 2:
                return LIST;
            default:
                return IMAGE;
        }
    }

    public static int intValueOf(WidgetType widgetType) {
        // Switching on a null argument throws NullPointerException, while the converter below maps
        // null to IMAGE.
        switch (widgetType) {
            case NORMAL:
                return 0;
            case MINI:
                return 1;
            case LIST:
                return 2;
            default:
                return 3;
        }
    }




    public static class WidgetConverter implements PropertyConverter<WidgetType, Integer> {
        @Override
        public WidgetType convertToEntityProperty(Integer value) {
            if (value == null) {
                return WidgetType.IMAGE;
            }
            for (WidgetType widgetType: WidgetType.values()) {
                if (widgetType.id == value) {
                    return widgetType;
                }
            }
            return WidgetType.IMAGE;
        }

        @Override
        public Integer convertToDatabaseValue(WidgetType entityProperty) {
            // Writing null stores 3, so a null type never reaches the database.
            return entityProperty == null ? WidgetType.IMAGE.id : entityProperty.id;
        }
    }
}
