/*
 * Plain mutable holder for one row of a downloads list: title, size, status text, image URL, two
 * icon-state strings and a content-part label. The constructor fills all seven fields, and the
 * getters and setters then read or replace them one at a time. It has no Gson annotations or
 * superclass.
 */
package com.dalretec.android.models;

public class DownloadCotentData {
    public String downloadShowTitle;
    public String downloadSize;
    public String downloadStatus;
    public String downloadShowImageUrl;

    /**
     * getDownloadIconSatus returns downloadIconStatus and pairs with setDownloadIconSatus, which
     * writes the same field.
     */
    public String getDownloadIconSatus() {
        return downloadIconStatus;
    }
    public String getDownloadShowTitle() {
        return downloadShowTitle;
    }
    public String getDownloadSize() {
        return downloadSize;
    }
    public String getDownloadStatus() {
        return downloadStatus;
    }

    /**
     * getDownloadshowImageUrl, with a lower-case s, returns downloadShowImageUrl and pairs with
     * setDownloadshowImageUrl.
     */
    public String getDownloadshowImageUrl() {
        return downloadShowImageUrl;
    }
    public String getDownloadIconTitleStatus() {return downloadIconTitleStatus;}

    public String getDownloadContentPart() { return downloadContentPart; }
    public void setDownloadContentPart(String downloadContentPart) { this.downloadContentPart = downloadContentPart; }

    /**
     * These fields are public, so callers can bypass the accessors; the getters return these same
     * fields.
     */
    public String downloadIconStatus;
    public String downloadIconTitleStatus;
    public String downloadContentPart;

    public void setDownloadIconSatus(String status){
        downloadIconStatus = status;
    }

    public void setDownloadIconTitleStatus(String status){
        downloadIconTitleStatus = status;
    }

    public void setDownloadShowTitle(String showTitle){
        downloadShowTitle = showTitle;
    }
    public void setDownloadSize(String size){
       downloadSize = size;
    }
    public void setDownloadStatus(String status){
         downloadStatus = status;
    }
    public void setDownloadshowImageUrl(String url){
        downloadShowImageUrl = url;
    }
    /**
     * Argument order decides which field gets which value: iconvalue goes to downloadIconStatus,
     * titleicon to downloadIconTitleStatus, contentpart to downloadContentPart, and url last to
     * the image. Swapping adjacent String arguments still compiles but mislabels the row.
     */
    public DownloadCotentData(String Showtitle, String Size, String Status, String iconvalue,String titleicon,String contentpart,String url){
        downloadShowTitle = Showtitle;
        downloadSize = Size;
        downloadStatus = Status;
        downloadIconStatus = iconvalue;
        downloadIconTitleStatus = titleicon;
        downloadContentPart = contentpart;
        downloadShowImageUrl = url;
    }
}
