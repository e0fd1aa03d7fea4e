/*
 * Produces the display text for a moment. It counts the days from now to the moment's solar date,
 * picks the today, past or future template by the sign of that count, fills in the placeholders,
 * and turns the template's font and br tags into a spannable string. setMoment and the template
 * for the chosen case must be set before any text getter is called. Counting has a side effect: a
 * repeating moment whose date has passed is moved forward, saved through MomentService and counted
 * again.
 */
package com.example.countdown.util;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.example.countdown.bean.Moment;
import com.example.countdown.bean.enumeration.DateType;
import com.example.countdown.db.MomentService;

import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.DateTime;
import org.joda.time.Minutes;
import org.joda.time.Months;

import java.util.regex.Matcher;

public class MomentFormatter {
    private Resources resources;
    private Moment moment;
    /**
     * Until they are set, titleSize is -1 and descriptionSize is 0; both are only put into the
     * template as text.
     */
    private int titleSize = -1;
    private int descriptionSize;
    private String pastTemplate = null;
    private String futureTemplate = null;
    private String todayTemplate = null;

    public MomentFormatter(Context context) {
        this.resources = context.getResources();
    }

    public MomentFormatter setMoment(@NonNull Moment moment) {
        this.moment = moment;
        return this;
    }

    public MomentFormatter setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MomentFormatter setDescriptionSize(int descriptionSize) {
        this.descriptionSize = descriptionSize;
        return this;
    }

    public MomentFormatter setFutureTemplate(String futureTemplate) {
        this.futureTemplate = futureTemplate;
        return this;
    }

    public MomentFormatter setFutureTemplateRes(@StringRes int futureTemplateRes) {
        this.setFutureTemplate(resources.getString(futureTemplateRes));
        return this;
    }

    public MomentFormatter setPastTemplate(String pastTemplate) {
        this.pastTemplate = pastTemplate;
        return this;
    }

    public MomentFormatter setPastTemplateRes(@StringRes int pastTemplateRes) {
        this.setPastTemplate(resources.getString(pastTemplateRes));
        return this;
    }

    public MomentFormatter setTodayTemplate(String todayTemplate) {
        this.todayTemplate = todayTemplate;
        return this;
    }

    public MomentFormatter setTodayTemplateRes(@StringRes int todayTemplateRes) {
        this.setTodayTemplate(resources.getString(todayTemplateRes));
        return this;
    }

    public int getDays() {
        return calculateDays();
    }

    /**
     * Calls calculateDays only for its side effect, so the returned moment has already been moved
     * forward if its repeating date had passed.
     */
    public Moment getMoment() {
        calculateDays();
        return this.moment;
    }

    /**
     * Returns a signed count: positive for the future, negative for the past, and 0 only when the
     * gap is under one minute. For example, 2000 minutes ahead is 1.39 days and rounds up to 2,
     * while 2000 minutes behind rounds down to -2.
     */
    private int calculateDays() {
        DateTime self = moment.getSolarDate();
        DateTime origin = new DateTime();
        Minutes duration = Minutes.minutesBetween(new DateTime(), self); // XXX: 计算日期差,折算成分钟
        double minutes = duration.getMinutes();
        double dayCount = minutes / 1440;
        int days = (dayCount < 0) ? (int) Math.floor(dayCount) : (int) Math.ceil(dayCount);
        if (dayCount > 0 && dayCount < 1) { // XXX: 防止差不到1天时的情况
            days = 1;
        }

        int periodType = moment.getPeriodType();
        // Only a repeating moment (periodType other than 0) that is already past gets advanced.
        if (periodType != 0 && days < 0) {
            int period = 0;
            switch (periodType) {
                case Moment.PERIOD_YEAR:
                    Years years = Years.yearsBetween(self, origin);
                    period = years.getYears();
                    // Clamped to at least 1 so the date always moves forward by at least one unit.
                    period = period < 1 ? 1 : period;
                    break;
                case Moment.PERIOD_MONTH:
                    Months months = Months.monthsBetween(self, origin);
                    period = months.getMonths();
                    period = period < 1 ? 1 : period;
                    break;
                case Moment.PERIOD_WEEK:
                    Weeks weeks = Weeks.weeksBetween(self, origin);
                    period = weeks.getWeeks();
                    period = period < 1 ? 1 : period;
                    break;
                default:
                    // Any other periodType is a repeat length in days, rounded up to whole
                    // periods. For example, periodType 10 with 23 days elapsed gives ceil(2.3) ×
                    // 10 = 30 days.
                    period = (int) (Math.ceil((double) org.joda.time.Days.daysBetween(self, origin).getDays() / periodType)) * periodType;
            }

            // 农历
            if (moment.getDateType() == DateType.LUNAR) {
                // For lunar moments the stored date's own fields are shifted, not the solar date,
                // and the sums go to LunarUtil.buildLunarDate as they are; two weeks, for
                // instance, passes day + 14.
                DateTime tmp = moment.getDateTime();
                int year = tmp.getYear();
                int month = tmp.getMonthOfYear();
                int day = tmp.getDayOfMonth();
                if (periodType == -1) {
                    tmp = LunarUtil.buildLunarDate(year, month, day + period * 7, false);
                } else if (periodType == -2) {
                    tmp = LunarUtil.buildLunarDate(year, month + period, day, true);
                } else if (periodType == -3) {
                    tmp = LunarUtil.buildLunarDate(year + period, month, day, true);
                } else if (periodType > 0) {
                    tmp = LunarUtil.buildLunarDate(year, month, day + period, false);
                }
                self = tmp;
            } else {
                if (periodType == -1) {
                    self = self.plusDays(7 * period);
                } else if (periodType == -2) {
                    self = self.plusMonths(period);
                } else if (periodType == -3) {
                    self = self.plusYears(period);
                } else if (periodType > 0) {
                    self = self.plusDays(period);
                }
            }
            // Saving through MomentService makes the advance persist, so later reads start from
            // the new date.
            moment.setDateTime(self);
            moment.setUpdateAt(new DateTime());
            MomentService.put(moment);
            // Recounts with the new date; if rounding to whole units left it still in the past,
            // the recursive call advances it again.
            days = calculateDays();
            days = days < 0 ? calculateDays() : days;
        }
        return days;
    }

    /** The text as a literal replacement, so a '$' or '\' in a name or note stays as written. */
    private static String quote(String text) {
        return text == null ? null : Matcher.quoteReplacement(text);
    }

    private SpannableStringBuilder buildText() {
        int days = calculateDays();
        // The chosen template is used without a null check, so the setter for that case must have
        // been called.
        String template = (days == 0) ? todayTemplate : ((days < 0) ? pastTemplate : futureTemplate);
        // Placeholders are replaced before HTML parsing, so the values can sit inside tag text or
        // attributes; @days is always the absolute count.
        template = template.replaceAll("@name", quote(this.moment.getName())).replaceAll("@note", quote(this.moment.getNote()))
                .replaceAll("@days", String.valueOf(Math.abs(days)))
                .replaceAll("@titleSize", String.valueOf(titleSize)).replaceAll("@descriptionSize", String.valueOf(descriptionSize));
        // Only top-level child elements of the body are read: br becomes a newline, font adds its
        // text, and any other element or bare text outside a tag is dropped.
        org.jsoup.select.Elements elements = org.jsoup.parser.Parser.htmlParser().parseInput(template, "").body().children();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (org.jsoup.nodes.Element el : elements) {
            String tagName = el.tag().getName();
            if (tagName.equals("br")) {
                builder.append("\n");
                continue;
            }
            if (tagName.equals("font")) {
                String txt = el.text();
                String sizeStr = el.attr("size");
                String maxLengthStr = el.attr("maxLength");
                int size = -1;
                try {
                    size = Integer.parseInt(sizeStr);
                    // Characters above 0xFF count twice. Past maxLength, the text is cut to
                    // maxLength minus the wide count (capped at 4) and "..." is added. For
                    // example, maxLength 10 and 8 characters with 4 wide gives length 12, so 6
                    // characters are kept.
                    if (!TextUtils.isEmpty(maxLengthStr)) {
                        int maxLength = Integer.parseInt(maxLengthStr);
                        int complexCount = StringUtils.countDoubleByteChars(txt);
                        int realLength = txt.length() + complexCount;
                        if (realLength > maxLength) {
                            complexCount = (complexCount >= 4) ? 4 : complexCount;
                            int shorter = maxLength - complexCount;
                            txt = txt.substring(0, (shorter >= 0) ? shorter : 0) + "...";
                        }
                    }
                } catch (Exception ignored) {

                }
                builder.append(txt);
                // The span covers exactly the text just appended, and the true flag makes the size
                // dip.
                if (size != -1) {
                    int end = builder.length();
                    int start = end - txt.length();
                    builder.setSpan(new AbsoluteSizeSpan(size, true), start, end,
                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }

    public SpannableStringBuilder getSpannedText() {
        return buildText();
    }

    public String getText() {
        return buildText().toString();
    }

    public String getSolarDateString() {
        return this.moment.getSolarDate().toString();
    }

    /**
     * isPlainText returns the magnitude; otherwise the sign is kept. Each call recounts, so it can
     * also advance the moment.
     */
    public String getDaysText(boolean isPlainText) {
        if (isPlainText) {
            return String.valueOf(Math.abs(calculateDays()));
        } else {
            return String.valueOf(calculateDays());
        }
    }
}
