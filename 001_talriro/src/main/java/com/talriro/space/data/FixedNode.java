package com.talriro.space.data;

import com.talriro.ua.User;

/**
 * This class implements the representation of the base elements in the navigator hierarchy.
 *
 *
 */
public abstract class FixedNode extends DataObject {

  /**
   * Every fixed node returns this one shared User, created with an empty name.
   */
  private static User NOBODY = new User("");


  public FixedNode()
  {
    this("");
  }

  /**
   * Constructor.
   */

  public FixedNode(String s) {
    super(s);
  }


  /* (non-Javadoc)
   * @see com.talriro.space.data.DataObject#getOwner()
   */
  public User getOwner() {
    return NOBODY;
  }
}
