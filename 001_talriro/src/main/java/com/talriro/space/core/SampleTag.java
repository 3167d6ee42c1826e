/*
 * Holds a tag's display data (name, description, point style, icon), its active effects, two
 * comment-requirement flags, ownership and audit fields, and attach/detach timestamps. Effects are
 * kept as a list decoded from and encoded to a Y/N string by SampleTagEffect, where each character
 * position matches an effect's index. Identity rests on tagId alone: equals and hashCode compare
 * only the id, so tags with the same id but different names are equal. clone gives the copy its
 * own effects list, dates, owner and division.
 */
package com.talriro.space.core;

import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.ua.Division;
import com.talriro.ua.IOwnedObject;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class SampleTag implements IOwnedObject, Cloneable {
	
    private int tagId;
    private String name;
    private String description;
    private PointStyle pointStyle;
    /**
     * Both dates default to construction time, and the author and user fields default to
     * "DEFAULT_USER" until a setter replaces them.
     */
    private Date created = new Date();
    private Date updated = new Date();
    private String updatedBy = "DEFAULT_USER";
    private String author = "DEFAULT_USER";
    private User owner = new User("DEFAULT_USER");
    private Division division = Division.NO_DIVISION;
    /**
     * After setEffects the list can hold null at positions whose effect is off, because
     * SampleTagEffect.getEffects adds null for each non-Y character.
     */
    private List<SampleTagEffect> effectsList = new ArrayList<SampleTagEffect>();
	private SampleTagType type = SampleTagType.STANDARD;
	private boolean internalCommentReq;
	private boolean revisionCommentReq;
	private ImageIcon icon;
	/**
	 * Boxed so that null means never attached or detached; getLastTimeUsed treats null as absent.
	 */
	private Long lastTimeAttached;
    private Long lastTimeDetached;
    
    /**
     * Because equality compares only ids, any tag with id -1 equals this shared instance.
     */
    public static final SampleTag ANY_TAG = new SampleTag(-1, "");

    /**
     * Constructor for SampleTag.
     */
    public SampleTag(int anId, String aName) {
        super();
        tagId = anId;
        name = aName;
    }

    /**
     * @return Returns the id.
     */
    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointDeco) {
        this.pointStyle = pointDeco;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return Returns the effects string for the server.
     */
    public String getEffects() {
        // Encoding starts from all N and sets Y at each non-null effect's index; a list holding
        // only EXCLUDE_FROM_VIEW gives Y at position 3.
        return SampleTagEffect.getEffectsForServer(effectsList);
    }

    /**
     * @param effects If the effects string includes an "Y" then that effects is set.
     * The index of the character "Y" in the string effects, corresponds to the id of the SampleTagEffect.
     */
    public void setEffects(String effects) {
        // Replaces the whole list; a null string yields an empty list, so getEffects then returns
        // all N.
        this.effectsList = SampleTagEffect.getEffects(effects);
    }

    public boolean isExcludeFromView() {
        return hasTagEffect(SampleTagEffect.EXCLUDE_FROM_VIEW);
    }

    /**
     * @param effect The effect for which we verify the status.
     * @return true if the sample tag has active the passed effect, false if it is null.
     */
    public boolean hasTagEffect(SampleTagEffect effect) {
        // A null argument gives false, and the null placeholders in the list never match a real
        // effect.
        if (effectsList == null || effect == null)
            return false;
        return effectsList.contains(effect);
    }

    /**
     * <p>Sets the type of the SampleTag.
     * @param type the type.
     */
    public void setType(SampleTagType type) {
		this.type = type;
	}

    /**
     * @return Returns type.
     */
	public SampleTagType getType() {
		return type;
	}

	public boolean isInternalCommentReq() {
		return internalCommentReq;
	}

	public boolean isRevisionCommentReq() {
		return revisionCommentReq;
	}

	/**
	 * Null or fewer than two characters leaves both flags unchanged. Character 0 sets the revision
	 * flag and character 1 the internal flag; any other character clears it, e.g. "YN" gives
	 * revision true and internal false.
	 */
	public void setCommentReq(String commentReq) {
		if (commentReq == null || commentReq.length() < 2)
			return;
		revisionCommentReq = commentReq.charAt(0) == Ch.Y.getChar();
		internalCommentReq = commentReq.charAt(1) == Ch.Y.getChar();
		return;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	/**
	 * @return Returns a smaller <code>ImageIcon</code> having a height of 12.
	 */
	public Icon getThumbnailIcon() {
		if (icon == null)
			return null;
		// A width of -1 keeps the aspect ratio while scaling to height 12; each call builds a new
		// icon.
		return new ImageIcon(icon.getImage().getScaledInstance(-1, 12, Image.SCALE_SMOOTH));
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public Division getDivision() {
		return division;
	}

	public void setDivision(Division aDivision) {
		division = aDivision;
	}

	public void setDivision(int permDomainId) {
		// Only the id is known here, so the division gets an empty name.
		this.division = new Division(permDomainId, "");
	}

	public User getOwner() {
		return owner;
	}

	public void setOwner(User owner) {
		this.owner = owner;
	}

	public PermissionObject getPermissionObject() {
		return SampleTagPermission.SAMPLE_TAG_PERMISSION_OBJECT;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date objCreationDate) {
		created = objCreationDate;
	}

	public void setUpdated(Date objUpdatedDate) {
		updated = objUpdatedDate;
	}

	public Date getUpdated() {
		return updated;
	}

	public void setUpdatedBy(String objUpdatedBy) {
		updatedBy = objUpdatedBy;
	}

	public String getUpdatedBy() {
		return updatedBy;
	}

	public String getEffectsText() {
		return SampleTagEffect.getEffectsText(effectsList);
	}

    public void setLastTimeAttached() {
        // The no-argument overloads stamp the current time in milliseconds.
        lastTimeAttached = System.currentTimeMillis();
    }

    public void setLastTimeAttached(Long aLastTimeAttached) {
        lastTimeAttached = aLastTimeAttached;
    }

    public Long getLastTimeAttached() {
        return lastTimeAttached;
    }

    public void setLastTimeDettached() {
        lastTimeDetached = System.currentTimeMillis();
    }

    public void setLastTimeDettached(Long aLastTimeDetached) {
        lastTimeDetached = aLastTimeDetached;
    }

    public Long getLastTimeDettached() {
        return lastTimeDetached;
    }

    public long getLastTimeUsed() {
        // Returns the later of the two timestamps, whichever one exists if the other is null, or 0
        // if both are null. For example, attached 1000 and detached 500 give 1000.
        long lastTimeUsed = 0;
        if (lastTimeAttached == null && lastTimeDetached == null)
            lastTimeUsed = 0;
        else if (lastTimeAttached == null && lastTimeDetached != null)
            lastTimeUsed = lastTimeDetached.longValue();
        else if (lastTimeAttached != null && lastTimeDetached == null)
            lastTimeUsed = lastTimeAttached.longValue();
        else if (lastTimeAttached.longValue() > lastTimeDetached.longValue())
            lastTimeUsed = lastTimeAttached.longValue();
        else
            lastTimeUsed = lastTimeDetached.longValue();
        return lastTimeUsed;
    }

	/**
     * @see java.lang.Object#toString()
     */
    public String toString() {
         return getName();
    }

	public SampleTag clone() {
		try {
			// super.clone copies fields shallowly; the members replaced below get their own
			// copies, while pointStyle and icon stay shared with the original.
			SampleTag copy = (SampleTag)super.clone();
			if (effectsList != null) {
				copy.effectsList = new ArrayList<SampleTagEffect>();
				copy.effectsList.addAll(effectsList);
			}
			if (updated != null)
				copy.updated = (Date)updated.clone();
			if (created != null)
				copy.created = (Date)created.clone();
			if (owner != null)
				copy.owner = owner.clone();
			if (division != null)
				copy.division = division.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// SampleTag implements Cloneable, so this branch is not expected to run.
			throw new RuntimeException(SampleTag.class.getSimpleName() + " class should implement Cloneable");
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SampleTag))
			return false;
		SampleTag otherSampleTag = (SampleTag)obj;
		// Only the id is compared, so name, effects and every other field are ignored.
		return otherSampleTag.tagId == this.tagId;
	}

	@Override
	public int hashCode() {
		// Uses the id directly, consistent with equals.
		return tagId;
	}

}
