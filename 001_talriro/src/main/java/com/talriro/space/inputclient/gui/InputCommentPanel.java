package com.talriro.space.inputclient.gui;

import com.talriro.input.CamTextArea;
import com.talriro.space.inputclient.models.IRequestObserver;
import com.talriro.space.inputclient.models.Request;
import com.talriro.space.inputclient.models.RequestEvent;
import com.talriro.utility.Localizer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel for input of some comment from the user
 */
/*package*/ final class InputCommentPanel extends JPanel implements IRequestObserver {

  private static final long serialVersionUID = 0L;

  /** the GUI field displaying the comment */
  private CamTextArea taComment;

  /** reference to the Request */
  private transient Request request;

  /**
   * Default constructor
   * @param aRequest reference to Request
   */
  /*package*/ InputCommentPanel(final Request aRequest) {
    super();
    request = aRequest;
    request.addObserver(this);
    taComment = new CamTextArea();
    final JScrollPane taScrollPane = new JScrollPane(taComment);
    taComment.setName("CommentEdit");
    taScrollPane.setMaximumSize(new Dimension(250, 150));
    taScrollPane.setPreferredSize(new Dimension(250, 80));
    taScrollPane.setMinimumSize(new Dimension(150, 55));
    // Fills the title and text once at construction. update() ignores its argument, so any event
    // value would do.
    update(RequestEvent.SELECT_PARAM);
    taComment.addFocusListener(new FocusAdapter() {
      // The comment reaches the request only when the text area loses focus.
      public void focusLost(final FocusEvent e) {
        applyComment();
      }
    });
    setLayout(new BorderLayout());
    add(taScrollPane, BorderLayout.CENTER);
  }

  /**
   * Updates the panel in case of a given request event
   * @param ev the event received
   */
  public void update(final RequestEvent ev) {
    final String title = Localizer.localize(this, "label.external_comment", "External Comment");
    setBorder(BorderFactory.createTitledBorder(request.createTitle(title)));
    taComment.setText(request.getComment());
  }

  private void applyComment() {
    request.setComment(taComment.getText());
  }
}
