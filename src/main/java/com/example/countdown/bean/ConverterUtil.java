/*
 * Converts entity values to and from the columns ObjectBox stores. A Moment is stored as its id
 * and looked up again through MomentService on read. A DateTime is stored as epoch milliseconds.
 * Both converters map null to null in each direction.
 */
package com.example.countdown.bean;

import com.example.countdown.db.MomentService;

import io.objectbox.converter.PropertyConverter;

import org.joda.time.DateTime;

/**
 * ObjectBox 自定义数据类型转换器
 * <p>仅用于数据库存取时的转换
 */

public class ConverterUtil {
    /**
     * Moment 类型转换器
     * <p>存入时保存 ID
     * <p>读取时读取 DB 重新获取实现关联
     * <p>方法含义：
     * <p>convertToEntityProperty：读取时转换的类型
     * <p>convertToDatabaseValue：保存时转换的类型
     */
    public static class MomentConverter implements PropertyConverter<Moment, Long> {
        @Override
        public Moment convertToEntityProperty(Long databaseValue) {
            // Every read looks the Moment up again through MomentService by the stored id.
            return databaseValue == null ? null : MomentService.get(databaseValue);
        }

        @Override
        public Long convertToDatabaseValue(Moment entityProperty) {
            return entityProperty == null ? null : entityProperty.getId();
        }
    }

    /**
     * 自定义 DateTime 转换器
     */
    public static class DateTimeConverter implements PropertyConverter<DateTime, Long> {

        @Override
        public DateTime convertToEntityProperty(Long databaseValue) {
            // For example, 1000 becomes one second after the epoch, in the default time zone.
            return databaseValue == null ? null : new DateTime(databaseValue);
        }

        @Override
        public Long convertToDatabaseValue(DateTime entityProperty) {
            return entityProperty == null ? null : entityProperty.getMillis();
        }
    }
}
