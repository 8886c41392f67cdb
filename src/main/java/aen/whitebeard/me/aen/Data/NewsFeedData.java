/*
 * Holds one news item as a Serializable value object that can be passed between screens in an
 * Intent. Most fields are plain getters and setters, but setTitle and setContent strip escaped
 * quotes, and setDate keeps the raw date text while also parsing it into a Date. getTimeSpan and
 * getTime derive display text from those date fields. Equality and hashing use the id alone.
 */
package aen.whitebeard.me.aen.Data;

import aen.whitebeard.me.aen.Config.Globals;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsFeedData implements Serializable {

    String summary;
    String url;
    /**
     * Stays -1 until setId is called, so any two items whose id was never set compare equal under
     * equals.
     */
    int id = -1;
    String caption = "";
    String content;
    String imageUrl;
    String dateFormatted;
    String title = "";
    String commentsCount = "0";
    String timeSpan = "";
    String displayedCategory = "";

    Date date;
    String dateString;

    Globals.Section category;

    public int getCategoryIdentifier() {
        return categoryIdentifier;
    }

    public void setCategoryIdentifier(int categoryIdentifier) {
        this.categoryIdentifier = categoryIdentifier;
    }

    int categoryIdentifier = -1000;

    String source;
    String author;


    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    String motCles;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewsFeedUrl() {
        return url;
    }

    public void setNewsFeedUrl(String newsFeedUrl) {
        this.url = newsFeedUrl;
    }

    public Globals.Section getCategory() {
        return category;
    }

    public void setCategory(Globals.Section category) {
        this.category = category;
    }


    public String getTitle() {
        return title;
    }

    public String getDisplayedCategory() {
        return displayedCategory;
    }

    public void setDisplayedCategory(String displayedCategory) {
        this.displayedCategory = displayedCategory;
    }

    public void setTitle(String title) {
        // Every backslash-quote pair is removed, quote included, so the text say \"hi\" becomes
        // say hi. A null title is stored as null.
        this.title = (title != null) ? title.replace("\\\"", "") : title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = (content != null) ? content.replace("\\\"", "") : content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDateFormatted() {
        return dateFormatted;
    }

    public void setDateFormatted(String date) {
        this.dateFormatted = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The raw text is stored before parsing so that getTime can parse it again later. The pattern
     * expects a day-of-week name, a two-digit day, the full month name, a four-digit year and a
     * 24-hour time, parsed in the default locale. A ParseException leaves date null, and
     * getTimeSpan passes that null on to Globals.getTimeAgo.
     */
    public void setDate(String date) {
        this.dateString = date;
        SimpleDateFormat format = new SimpleDateFormat("E, dd MMMM yyyy HH:mm:ss");

        try {
            this.date = format.parse(date);
        } catch (ParseException e) {
            this.date = null;
        }
    }

    public String getTimeSpan() {
        // The result is computed on each call from date and dateFormatted, and the value stored by
        // setTimeSpan is not read here.
        return Globals.getTimeAgo(this.date, this.dateFormatted);
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }

    /**
     * Parses dateString again instead of reusing date, then formats only hours and minutes, such
     * as 14:30. Any failure, including a date that was never set, prints the stack trace and
     * returns null.
     */
    public String getTime() {
        String time = null;

        SimpleDateFormat format = new SimpleDateFormat("E, dd MMMM yyyy HH:mm:ss");

        try {

            Date date = format.parse(dateString);
            SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
            time = timeFormatter.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return time;

    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getMotCles() {
        return motCles;
    }

    public void setMotCles(String motCles) {
        this.motCles = motCles;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only. Together with hashCode returning the id, this lets collections treat
        // two objects for the same article as one entry.
        return this.getId() == ((NewsFeedData) obj).getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }
}
