/*
 * Wraps one SampleTag as a navigator data object, and nearly every getter and setter forwards
 * straight to the wrapped tag, so a tag must be present before they are used. Saving goes through
 * the application server. insert and update both lead into updateOrInsert, which flattens the
 * tag's fields, calls w_tag_sdt and copies the server's id and times back. delete calls w_tag_del
 * and either removes the tag or reports what still refers to it. Both paths then bring
 * SampleTagManager in line with the server's result, and getColumnValue exposes the fields to
 * tables by index.
 */
package com.talriro.space.data;

import com.talriro.caps.types.long_sequenceHolder;
import com.talriro.caps.types.longlong_sequenceHolder;
import com.talriro.jfc.utility.styles.PointStyle;
import com.talriro.navigator.hierarchy.IHierarchy;
import com.talriro.navigator.utility.PermissionAdapter;
import com.talriro.space.core.Ch;
import com.talriro.space.core.SampleTag;
import com.talriro.space.core.SampleTagEffect;
import com.talriro.space.core.SampleTagManager;
import com.talriro.space.core.SampleTagPermission;
import com.talriro.space.core.SampleTagType;
import com.talriro.space.servers.SpaceServersWrapper;
import com.talriro.ua.Division;
import com.talriro.ua.PermissionObject;
import com.talriro.ua.User;
import com.talriro.utility.Localizer;
import com.talriro.utility.Utilities;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ShortHolder;
import org.omg.CORBA.UserException;

/**
 * DataSampleTag holdes one SampleTag of Space, organized in DataNavigator
 */
public class DataSampleTag extends DataObject {

  private static final Logger log4j = Logger.getLogger(DataSampleTag.class);

  /**
   * Passed as the first argument of w_tag_sdt to create a tag; on insert updateOrInsert sends zero
   * as the update time and afterwards also sets the creation date from the server's reply.
   */
  private static short FUNCTION_FLAG_INSERT = 0;

  /**
   * Passed to w_tag_sdt to modify an existing tag; updateOrInsert then sends the tag's stored
   * update time in seconds.
   */
  private static short FUNCTION_FLAG_UPDATE = 1;

  /**
   * SampleTag contained in this DataSampleTag
   */
  private SampleTag sampleTag = SampleTag.ANY_TAG;


  /**
   * Constructor of this DataSampleTag.<br>
   */
  public DataSampleTag(SampleTag aSampleTag) {
    super(ClassIdentifiers.CLASS_DESC_DATA_TAG);
    // The tag is stored as given, not copied, so changes made through this wrapper reach the same
    // SampleTag instance that other holders of it see.
    this.sampleTag = aSampleTag;
  }

  /**
   * @return Returns the sampleTag.
   */
  public SampleTag getSampleTag() {
    return this.sampleTag;
  }

  @Override
  public String getClassIdent() {
    return "DataSampleTag";
  }

  @Override
  public String getClassLabel() {
    return ClassIdentifiers.CLASS_DESC_DATA_TAG;
  }

  @Override
  public PermissionObject getPermissionObject() {
    return SampleTagPermission.SAMPLE_TAG_PERMISSION_OBJECT;
  }

  @Override
  public boolean isReadAllowed() {
    return true;
  }

  /**
   * @param sampleTag
   *          The sampleTag to set.
   */
  public void setSampleTag(SampleTag sampleTag) {
    this.sampleTag = sampleTag;
  }

  /**
   * @param name
   *          The name to set; ignored if no sample tag is present.
   */
  public void setName(String name) {
    // Only this setter checks for a missing tag; the other accessors dereference sampleTag
    // directly.
    if (this.sampleTag == null) return;
    this.sampleTag.setName(name);
  }

  @Override
  public String getName() {
    return sampleTag.getName();
  }

  public int getId() {
    return sampleTag.getTagId();
  }

  public void setId(int id) {
    sampleTag.setTagId(id);
  }

  @Override
  public String getDescription() {
    return sampleTag.getDescription();
  }

  @Override
  public void setDescription(String description) {
    sampleTag.setDescription(description);
  }

  /**
   * @return Returns the owner.
   */
  @Override
  public User getOwner() {
    return this.sampleTag.getOwner();
  }

  public void setOwner(User pOwner) {
    this.sampleTag.setOwner(pOwner);
  }

  /**
   * @return Returns the author.
   */
  @Override
  public String getAuthor() {
    return this.sampleTag.getAuthor();
  }

  /**
   * @param author
   *          The author to set.
   */
  public void setAuthor(String author) {
    this.sampleTag.setAuthor(author);
  }

  @Override
  public Date getCreated() {
    return sampleTag.getCreated();
  }

  public void setCreated(Date creationDate) {
    sampleTag.setCreated(creationDate);
  }

  @Override
  public Date getUpdated() {
    return sampleTag.getUpdated();
  }

  public void setUpdated(Date updatedDate) {
    sampleTag.setUpdated(updatedDate);
  }

  /**
   * @return Returns the updatedBy.
   */
  @Override
  public String getUpdatedBy() {
    return this.sampleTag.getUpdatedBy();
  }

  /**
   * @param updatedBy
   *          The updatedBy to set.
   */
  public void setUpdatedBy(String updatedBy) {
    this.sampleTag.setUpdatedBy(updatedBy);
  }

  /**
   * @return Returns the point decoration
   */
  public PointStyle getPointDeco() {
    return sampleTag.getPointStyle();
  }

  /**
   * @param pointDeco The point decoration to set.
   */
  public void setPointDeco(PointStyle pointDeco) {
  	sampleTag.setPointStyle(pointDeco);
  }

	@Override
	public Division getDivision() {
		Division div = this.sampleTag.getDivision();
		// When the stored division's name is empty, its name is looked up through the permission
		// adapter by id, narrowed to int, and a new Division is returned while the stored one
		// stays unchanged.
		if ("".equals(div.getName())) {
			PermissionAdapter pa = getPermissionAdapter(); 
			long divId = div.getId(); 
			return new Division(divId, pa.getNameForDivisionId((int) divId));
		} 
		return div;
	}

	@Override
  public void setDivision(int permDomainId) {
		PermissionAdapter pa = getPermissionAdapter();
    // Resolves the display name from the id so the tag stores a named Division, not just an id.
    Division division = new Division(permDomainId, pa.getNameForDivisionId(permDomainId));
  	this.sampleTag.setDivision(division);
	}
	
	@Override
	public void setDivision(Division division) {
  	this.sampleTag.setDivision(division);
	}

	/**
   * @return Returns the effects.
   */
  public String getEffects() {
    return this.sampleTag.getEffects();
  }

  /**
   * @param effects
   *          The effects to set.
   */
  public void setEffects(String effects) {
  	this.sampleTag.setEffects(effects);
  }

  public List<SampleTagEffect> getEffectsList() {
  	// Parses the stored effects string into SampleTagEffect entries on every call.
  	return SampleTagEffect.getEffects(this.getEffects());
  }

  /**
   * @return Returns the tagType.
   */
  public SampleTagType getType() {
    return this.sampleTag.getType();
  }

  /**
   * @param type
   *          The tagType to set.
   */
  public void setType(SampleTagType type) {
  	this.sampleTag.setType(type);
  }

  /**
   * @return Returns the internalCommentReq.
   */
  public boolean isInternalCommentReq() {
    return this.sampleTag.isInternalCommentReq();
  }

  /**
   * @return Returns the revisionCommentReq.
   */
  public boolean isRevisionCommentReq() {
    return this.sampleTag.isRevisionCommentReq();
  }

  /**
   * @param commentReq
   *          The comment requirement flags to set.
   */
  public void setCommentReq(String commentReq) {
  	this.sampleTag.setCommentReq(commentReq);
  }

  /**
   * Get the <tt>icon</tt> of this tag.
   */
  public ImageIcon getIcon() {
  	return sampleTag.getIcon();
  }

  /**
   * Encodes the tag icon as PNG bytes for the server's icon blob; an empty array is returned when
   * there is no icon and also when the image size is not yet known.
   */
  private byte[] getIconAsByteArray() {
    ImageIcon tagIcon = this.getIcon();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    if (tagIcon == null) {
      return baos.toByteArray();
    }
    Image im = tagIcon.getImage();
    int width = im.getWidth(null);
    int height = im.getHeight(null);
    // getWidth and getHeight return -1 while an image's size is not yet available, so such an icon
    // is sent as an empty array instead of being drawn.
    if ((width != -1) && (height != -1)) {
      // Create "buffered image"
      BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
      // Drawing into an ARGB BufferedImage gives ImageIO an image it can encode whatever kind of
      // Image the icon holds, and keeps transparency.
      Graphics2D g2d = bi.createGraphics();
      g2d.drawImage(tagIcon.getImage(), 0, 0, null);
      // write "buffered image"
      try {
        ImageIO.write(bi, "PNG", baos);
      }
      catch (IOException ex) {
        // A failed encode is only logged; whatever bytes were written so far, possibly none, are
        // still returned and sent.
        log4j.debug("Could not write buffered image for tag " + this, ex);
      }
      return baos.toByteArray();
    }
    else {
      return baos.toByteArray();
    }
  }

  public void setIcon(ImageIcon icon) {
  	sampleTag.setIcon(icon);
  }

  public void update(IHierarchy clone) throws UserException {
    clone.update();
  }

  public String toString() {
    return this.getName();
  }

  /**
   * Delete function on server.
   *
   * @throws UserException
   */
  public int delete(int flags) throws UserException {
    // Returns 1 when the server deleted the tag and 2 when samples or CAs still refer to it, in
    // which case an error dialog lists their ids first. The update time goes to the server as
    // whole seconds.
    int tag_id = this.getId();
    // Get updated timestamp
    int inp_updated = (int) (getUpdated().getTime() / 1000);
    // Create holder variables
    ShortHolder sample_num = new ShortHolder();
    // The server fills these holders with the number of referring samples and CAs and with their
    // id arrays.
    ShortHolder ca_num = new ShortHolder();
    longlong_sequenceHolder sample_id = new longlong_sequenceHolder();
    long_sequenceHolder ca_id = new long_sequenceHolder();
    // Call server operation w_tag_del
    SpaceServersWrapper.getAppServer().getFunctions()
      .w_tag_del(tag_id, inp_updated, sample_num, ca_num, sample_id, ca_id);
    // React to return values
    // No dependencies
    int sampleNum = sample_num.value;
    int caNum = ca_num.value;
    // Zero or negative counts mean nothing refers to the tag, so it is also removed from
    // SampleTagManager.
    if (sampleNum <= 0 && caNum <= 0) {
      // Remove tag from tag manager
      SampleTagManager.delete(this.sampleTag);
      return 1;
    }
    else {
      // any dependencies
      StringBuffer sbIds = new StringBuffer();
      String messageIfCannotDelete = Localizer.localize(this,
        "label.sampletag.cannot_delete_beacause_assignment", "The Tag cannot be deleted, because assigned to ");
      sbIds.append(messageIfCannotDelete);
      // Only the first sampleNum entries of the id array are read; e.g. sample ids 5 and 7 add a
      // new line reading Sample Ids: 5, 7, and the CA ids follow the same way.
      for (int i = 0; i < sampleNum; i++) {
        long sampleId = sample_id.value[i];
        if (i == 0) {
          sbIds.append("\nSample Ids: ");
          sbIds.append(sampleId);
        }
        else {
          sbIds.append(", " + sampleId);
        }
      }
      for (int i = 0; i < caNum; i++) {
        int caId = ca_id.value[i];
        if (i == 0) {
          sbIds.append("\nCA Ids: ");
          sbIds.append(caId);
        }
        else {
          sbIds.append(", " + caId);
        }
      }
      String messageCannotDelete = Localizer.localize(this, "label.sampletag.cannot_delete",
        "The Tag cannot be deleted");
      // The dialog has no parent and blocks until closed; the tag stays in SampleTagManager.
      JOptionPane.showMessageDialog(null, sbIds, messageCannotDelete, JOptionPane.ERROR_MESSAGE);
      return 2;
    }
  }

  /**
   * Update on server
   */
  public void update() throws UserException {
    this.updateOrInsert(FUNCTION_FLAG_UPDATE);
  }

  /**
   * Create on server
   */
  public void insert() throws UserException {
    this.updateOrInsert(FUNCTION_FLAG_INSERT);
  }

  /**
   * Sends every tag field to w_tag_sdt, then reads back through the IntHolders the id and update
   * time the server returns, so after an insert this wrapper carries the newly assigned id.
   */
  private void updateOrInsert(short function_flag) throws UserException {
    IntHolder dt_id = new IntHolder(getId());
    String dt_name = getName();
    String dt_description = getDescription();
    String dt_effects = getEffects();
    String dt_type = getType().getValue();
    // Both comment flags travel as one string, the revision flag's character followed by the
    // internal flag's, each Ch.Y or Ch.N; e.g. revision required and internal not gives Ch.Y then
    // Ch.N.
    String revisionComment = isRevisionCommentReq() ? Ch.Y.toString() : Ch.N.toString();
    String internalComment = isInternalCommentReq() ? Ch.Y.toString() : Ch.N.toString();
    String dt_comment = revisionComment + internalComment;
    byte[] dt_iconBlob = getIconAsByteArray();
    byte[] dt_pointDeco = Utilities.serializeToByteArrayNoEx(this.getPointDeco());
    // The long division id is narrowed to int for perm_domain_id.
    int perm_domain_id = (int) getDivision().getId();
    // The owner must be set here and is sent by login name, while updated_by is always the current
    // user's login name.
    String owner = getOwner().getLoginName();
    int timeUpdated = 0;
    if (function_flag == FUNCTION_FLAG_UPDATE) {
      // Times travel as whole seconds in an int: getTime() milliseconds divided by 1000, with the
      // remainder dropped.
      timeUpdated = (int)(getUpdated().getTime() / 1000);
    }
    IntHolder updated = new IntHolder(timeUpdated);
    String updated_by = getCurrentUser().getLoginName();
    SpaceServersWrapper.getAppServer().getFunctions()
      .w_tag_sdt(function_flag, dt_id, dt_name, dt_description, dt_effects, dt_type, dt_comment, dt_iconBlob,
        dt_pointDeco, perm_domain_id, owner, updated, updated_by);
    // dt_id now holds the server's id for the tag.
    setId(dt_id.value);
    setUpdatedBy(getCurrentUser().getLoginName());
    setAuthor(getAuthor());
    if (function_flag == FUNCTION_FLAG_INSERT) {
    	// The seconds value is widened to long before multiplying by 1000; in int, 1,700,000,000
    	// times 1000 would overflow.
    	setCreated(new Date(((long) updated.value) * 1000));
    }
    // Insert and update both take the update time from the server's reply rather than the local
    // clock; afterwards the tag is registered with SampleTagManager so it holds the new id and
    // times.
    setUpdated(new Date(((long) updated.value) * 1000));

    // Update sample tag manager
    SampleTagManager.addOrUpdate(this.getSampleTag());
  }

  @Override
  public Object getColumnValue(int anIndex) {
    // Maps table column indexes 0 to 13 to tag fields and returns null for any other index. Index
    // 10 goes through getDivision, so an unnamed division comes back with its looked-up name.
    Object ret = null;
    switch (anIndex) {
      case 0: ret = Integer.valueOf(getId()); break;//tagId
      case 1: ret = this.getName(); break;//name
      case 2: ret = this.getDescription(); break;//description
      case 3: ret = this.sampleTag.getThumbnailIcon(); break;//icon
    	case 4: ret = this.sampleTag.getPointStyle(); break;//decoration
    	case 5: {//decoration text
    		PointStyle ps = this.sampleTag.getPointStyle();
        // Null when the tag has no point style.
        ret = ps != null ? ps.getDecorationText() : null;
    		break;
    	}
      case 6: ret = this.getType().getValue(); break;//tag type
      case 7: ret = this.sampleTag.getEffectsText(); break;//effects
    	case 8: ret = this.getAuthor(); break;//author
      // The owner column shows the login name, not the User object.
      case 9: ret = this.getOwner().getLoginName(); break;//owner as userId
      case 10: ret = this.getDivision(); break;//division
      case 11: ret = this.getCreated(); break;//date created
      case 12: ret = this.getUpdated(); break;//date updated
      case 13: ret = this.getUpdatedBy(); break;//updated by
    	default: ret = null; break;
    }
    return ret;
  }

  @Override
  public DataSampleTag clone() {
    // The wrapped tag is replaced by its own clone so setters on the copy change a separate
    // SampleTag; the parent is set explicitly so the copy sits under the same node.
    DataSampleTag copyDst = (DataSampleTag) super.clone();
    copyDst.sampleTag = this.sampleTag.clone();
    copyDst.setParent(this.getParent());
    return copyDst;
  }

  @Override
  public String getSerializationName() {
    // Built from the tag id, e.g. tag 42 gives DataSampleTag_42.
    return "DataSampleTag_"+this.getId();
  }

	public boolean isBookmarkable() {
		return false;
	}

  @Override
  public boolean isParent() {
  	return false;
  }
  
  public boolean isCopyable() {
    return true;
  }
  
}
