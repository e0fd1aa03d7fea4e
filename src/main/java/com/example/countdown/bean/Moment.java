/*
 * ObjectBox entity for one countdown item. It holds a name, a date with a solar or lunar date
 * type, a period type, a cover image, a uuid, a note, shortcut flags, and delete, update and
 * create times. Times are stored as milliseconds, and the date type goes through its own
 * converter. Moments order by solar date with the latest first, and SortClass reuses that order
 * for Comparator-based sorts. Equality compares only ids, so a Moment whose id is null equals no
 * object.
 */
package com.example.countdown.bean;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.example.countdown.R;
import com.example.countdown.util.LunarUtil;
import com.example.countdown.util.PathUtils;
import com.example.countdown.bean.enumeration.DateType;

import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

import java.io.Serializable;
import java.util.Comparator;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

@Entity
public class Moment implements Serializable, Comparable<Object> {
    /**
     * 时间段类型
     */
    public static final int PERIOD_WEEK = -1, PERIOD_MONTH = -2, PERIOD_YEAR = -3;

    /**
     * 项目 id
     */
    @Id(assignable = true)
    private Long id;

    /**
     * 项目名称
     */
    @NonNull
    private String name = "";

    /**
     * 日期&时间
     * <p>使用 @Convert 注释，使用自定义转换器
     */
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    private DateTime dateTime = null;

    /**
     * 时间段类型
     */
    private int periodType = 0;

    /**
     * 日期类型
     */
    @Convert(converter = DateType.Converter.class, dbType = Integer.class)
    private DateType dateType = DateType.SOLAR;

    /**
     * 封面 URI 链接
     */
    private String image = "";

    /**
     * 项目唯一标识号
     */
    @Index
    private String uuid = "";

    /**
     * 备注
     */
    private String note;

    /**
     * 是否开启磁贴（快捷方式）
     */
    private boolean showShortcut = false;

    /**
     * 是否需要更新快捷方式
     */
    private boolean needUpdate = false;

    /**
     * 项目原定时间
     *
     * @param dateTime 原定时间
     */
    public void setDateTime(DateTime dateTime) {
        // May be null. getDateTime and getSolarDate then fall back to the current time.
        this.dateTime = dateTime;
    }

    /**
     * 删除时间
     */
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    private DateTime deleteAt;

    /**
     * 更新时间
     */
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    private DateTime updateAt;

    /**
     * 创建时间
     */
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    private DateTime createAt;

    public DateTime getDeleteAt() {
        return deleteAt;
    }

    public void setDeleteAt(DateTime deleteAt) {
        this.deleteAt = deleteAt;
    }

    public DateTime getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(DateTime updateAt) {
        this.updateAt = updateAt;
    }

    public DateTime getCreateAt() {
        return createAt;
    }

    public void setCreateAt(DateTime createAt) {
        this.createAt = createAt;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /**
     * Takes a primitive, so this setter cannot reset the id to null.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPeriodType() {
        return periodType;
    }

    public Long getId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public DateTime getDateTime() {
        // Because MomentCursor saves through this getter, a Moment with no date is stored with the
        // time of the put.
        return dateTime == null ? new DateTime() : dateTime;
    }

    public String getDateTimeString() {
        if (dateType == DateType.LUNAR) {
            // Lunar dates join the LunarUtil text for year, month and day with hyphens. Other
            // dates use the medium date format of the device locale. Both paths read the field
            // directly, not getDateTime().
            return LunarUtil.toLunarText(String.valueOf(dateTime.getYear())) + "-" +
                    LunarUtil.toLunarText(String.valueOf(dateTime.getMonthOfYear())) + "-" +
                    LunarUtil.toLunarDayText(dateTime.getDayOfMonth());
        } else return DateTimeFormat
                .mediumDate()
                .withLocale(java.util.Locale.getDefault())
                .print(dateTime);
    }

    public String getNote() {
        return note;
    }

    public void setDateType(DateType dateType) {
        this.dateType = dateType;
    }

    public DateType getDateType() {
        return dateType;
    }

    /**
     * 获取公历日期
     *
     * @return 公历时间
     */
    public DateTime getSolarDate() {
        // Lunar dates are converted to solar through LunarSolarConverter, and solar dates pass
        // through unchanged. Both use the current time when the date is null.
        return (dateType == DateType.LUNAR) ? cn.aigestudio.datepicker.bizs.calendars.LunarSolarConverter.lunarToSolar(getDateTime()) : getDateTime();
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        // MomentCursor saves through this getter, so a null image is stored as an empty string.
        return image == null ? "" : image;
    }

    public String getImage(Context context) {
        // An empty or null image falls back to the URI of the bundled default picture.
        return (TextUtils.isEmpty(image) ?
                PathUtils.getResourceUri(context.getResources(), R.drawable.default_picture) :
                image);
    }

    /**
     * 实现 Comparable 方法，按公历日期从晚到早排序
     *
     * @param o 对比对象
     * @return 同一对象或同一日期返回 0，对比对象日期更晚返回 1，否则 -1
     */
    @Override
    public int compareTo(Object o) {
        // A later solar date sorts first: if A is a day after B, A.compareTo(B) is -1, and equal
        // dates give 0. A null or non-Moment argument also gives -1.
        return (this == o ? 0 :
                (o == null || !(o instanceof Moment) ? -1 :
                        Long.compare(((Moment) o).getSolarDate().getMillis(), getSolarDate().getMillis())));
    }

    /**
     * @param obj 比较对象
     * @return id 相同返回 true 否则 false
     */
    @Override
    public boolean equals(Object obj) {
        // 只要判断 id 是否一致就行了
        if (obj != null && obj instanceof Moment) {
            Moment moment = (Moment) obj;
            // Compares boxed ids with equals, so two Moments with the same id value match even
            // when the Long objects differ. A null id on the argument gives false.
            return moment.getId() != null && moment.getId().equals(getId());
        }
        return false;
    }

    public boolean isShowShortcut() {
        return showShortcut;
    }

    public void setShowShortcut(boolean showShortcut) {
        this.showShortcut = showShortcut;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 自定义比较器用于排序实体类
     * <p>依赖于实体类的 Comparable 方法
     */
    public static class SortClass implements Comparator<Moment> {
        @Override
        public int compare(Moment moment1, Moment moment2) {
            // Sorting a list with this puts the latest solar date first.
            return moment1.compareTo(moment2);
        }
    }

}
