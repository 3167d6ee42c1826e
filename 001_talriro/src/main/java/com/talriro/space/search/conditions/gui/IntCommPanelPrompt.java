package com.talriro.space.search.conditions.gui;

import com.talriro.navigator.abstractions.EditorPanel;
import com.talriro.space.search.conditions.CommentsCondition;
import com.talriro.space.search.conditions.CondConsts;
import com.talriro.utility.Localizer;

import javax.swing.BoxLayout;

public class IntCommPanelPrompt extends EditorPanel
  {
  /**
	 * Generated serial id
	 */
	private static final long serialVersionUID = 0L;
	
	private OptionPanel pnIntComment;

  public IntCommPanelPrompt ()
    {
    // Option codes pair with labels by position. CONTAINS is also used below as the option whose value
    // holds the search text, so change every use together.
    pnIntComment    = new OptionPanel( 
        new short[] { CommentsCondition.EMPTY, CommentsCondition.CONTAINS }, 
        new String[]{ CondConsts.STR_IS_EMPTY, CondConsts.STR_CONTAINS }, 
        new short[] { Consts.IF_TYPE_NONE,Consts.IF_TYPE_STRING } 
     );

    // set the layout
    setLayout( new BoxLayout (this, BoxLayout.Y_AXIS) );
    this.add( pnIntComment   );
    }

  /**
   * Only the option panel is enabled or disabled; this panel's own enabled state is left
   * unchanged.
   */
  public void setEnabled(boolean enable)
    {
    pnIntComment.setEnabled(enable);
    }

  //---------------------------------------------------------------------------------------------------------
  // EditorPanel methods

  public void beginEdit()
    {
    CommentsCondition origCC = (CommentsCondition)super.getTarget();
    setCommentsCond((CommentsCondition)origCC.clone());
    }

  public void applyEdit()
    {
    CommentsCondition origCC = (CommentsCondition)super.getTarget();
    applyCommentsCond(origCC);
    }

  public void setCommentsCond(CommentsCondition cc)
    {
    // Internal comments
    pnIntComment.setSelected( cc.getInternalCommentType() );
    // Only the CONTAINS option carries a value; the other option has none to restore.
    pnIntComment.setValueFor( CommentsCondition.CONTAINS, cc.getInternalCommentString() );
    }

  public void applyCommentsCond(CommentsCondition cc)
    {
    // Internal comments
    cc.setInternalCommentType( pnIntComment.whichIsSelected() );
    // The text is stored whatever option is selected, so it survives switching options.
    cc.setInternalCommentString( (String)pnIntComment.getValueFor(CommentsCondition.CONTAINS) );
    }

  public boolean isInputValidated()
    {

    /* internal comments */
    if (pnIntComment.whichIsSelected()==CommentsCondition.CONTAINS) {

      String contains = (String)pnIntComment.getValueFor(CommentsCondition.CONTAINS);
      // Only the length is checked, so text made only of spaces passes.
      if (contains.length() == 0) {
          setErrorText( Localizer.localize( this,
          "msg.empty_contains_not_allowed", "Empty <contains> field is not allowed." ) );
          return false;
          }

      }

    // All modifications validated !
    return true;

    }

  }
