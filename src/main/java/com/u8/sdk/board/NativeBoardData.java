/*
 * Mutable holder for a native ad's content: title, description, icon, images and several integer
 * type codes, filled through setters and read through getters. Images can arrive as a whole list
 * or one at a time, and both feed the same list, so the two ways can be mixed.
 */
package com.u8.sdk.board;

import java.util.ArrayList;
import java.util.List;

public class NativeBoardData {
    /**
     * Stays null until setImage or setImageList assigns it, so getImageList can return null.
     */
    private List<RemoteImageInfo> imageList;
    //title
    private String title;
    //description
    private String description;
    //交互类型
    private int interactionType;
    //广告类型
    private int patternType;
    //id
    private int id;
    //source
    private String source;

    //icon
    private RemoteImageInfo icon;

    //imageMode
    private int imageMode;

    public NativeBoardData() {
    }

    public String getDescription() {
        return description;
    }

    public RemoteImageInfo getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public List<RemoteImageInfo> getImageList() {
        return imageList;
    }

    public int getImageMode() {
        return imageMode;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public int getPatternType() {
        return patternType;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(RemoteImageInfo icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Creates the list on first use and skips an image the list already contains; contains judges
     * duplicates with equals.
     */
    public void setImage(RemoteImageInfo image) {
        if (imageList == null) {
            imageList = new ArrayList<>();
        }
        if (!imageList.contains(image)) {
            imageList.add(image);
        }
    }

    /**
     * Replaces the list outright, dropping images added earlier by setImage; later setImage calls
     * add to this same list object.
     */
    public void setImageList(List<RemoteImageInfo> imageList) {
        this.imageList = imageList;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setPatternType(int patternType) {
        this.patternType = patternType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
