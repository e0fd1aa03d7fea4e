/*
 * ObjectBox entity that links a calendar event id to one Moment through a to-one relation. Its
 * creation and update times are stored as epoch milliseconds through DateTimeConverter.
 * CalendarEventCursor reads these getters when saving and sets __boxStore afterwards.
 */
package com.example.countdown.bean;

import android.support.annotation.NonNull;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Convert;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

import org.joda.time.DateTime;

/**
 * 日历事件实体类
 */
@Entity
public class CalendarEvent {
    /**
     * Set by CalendarEventCursor.attachEntity after each put. Being transient, it is not
     * persisted.
     */
    transient BoxStore __boxStore;

    /**
     * Assignable: a non-null id set by the caller is passed to the store on put, and a null id is
     * passed as 0.
     */
    @Id(assignable = true)
    private Long id;

    /**
     * 日历事件 id
     */
    private Long eventId;

    /**
     * 关联的 Moment
     */
    @NonNull
    private ToOne<Moment> moment;

    /**
     * 更新时间、创建时间
     * <p>使用 ObjectBox 自定义的类型转换器 {@link ConverterUtil.DateTimeConverter}
     */
    @Convert(converter = ConverterUtil.DateTimeConverter.class, dbType = Long.class)
    private DateTime updateAt, createAt;

    public CalendarEvent() {
        // Binds the relation to this entity and CalendarEvent_.moment. The cursor's put calls
        // getMoment().getTargetId() without a null check, so a missing relation would throw there.
        moment = new ToOne<>(this, CalendarEvent_.moment);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventId() {
        return eventId;
    }

    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public ToOne<Moment> getMoment() {
        return moment;
    }

    public void setMoment(Moment m) {
        // Changes only the target inside the existing relation. The ToOne overload below replaces
        // the relation object itself.
        this.moment.setTarget(m);
    }

    public void setMoment(ToOne<Moment> moment) {
        this.moment = moment;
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
}
