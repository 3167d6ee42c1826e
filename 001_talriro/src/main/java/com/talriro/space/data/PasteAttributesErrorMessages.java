/*
 * Holds the user-visible reasons for rejecting a paste-attributes operation as constant strings.
 * Each is produced by Localizer.localize from this class, a message key and English text.
 */
package com.talriro.space.data;

import com.talriro.utility.Localizer;

public class PasteAttributesErrorMessages {
	
	/**
	 * Each constant is computed once, when the class is first initialized, so a later change of
	 * locale does not alter these final strings.
	 */
	public static final String PASTE_ON_ITSELF = Localizer.localize(PasteAttributesErrorMessages.class, "msg.cannot_paste_to_itself", "Cannot paste to itself"); 
	/**
	 * The constants are plain String values, so they can be passed directly as the reason argument
	 * of a PasteAttributesErrorEntry.
	 */
	public static final String TEMPLATE_MISSMATCH = Localizer.localize(PasteAttributesErrorMessages.class, "msg.unsuported_paste_operation", "Unsupported paste operation. Template type mismatch");
	public static final String WRITE_NOT_ALLOWED = Localizer.localize(PasteAttributesErrorMessages.class, "msg.write_not_allowed", "Write not allowed");
	public static final String OWNER_CHANGE_NOT_ALLOWED = Localizer.localize(PasteAttributesErrorMessages.class, "msg.no_permission_to_change_owner", "No permission to change owner");
	public static final String DIVISION_CHANGE_NOT_ALLOWED = Localizer.localize(PasteAttributesErrorMessages.class, "msg.no_permission_to_change_division", "No permission to change division");
	public static final String UNRECOGNIZED_ATTRIBUTES = Localizer.localize(PasteAttributesErrorMessages.class, "msg.unrecognized_paste_attributes", "Unrecognized paste attributes");
	public static final String EXCLUDED_KEY_IS_FILTER = Localizer.localize(PasteAttributesErrorMessages.class, "msg.excluded_key_from_template_is_already_used", "Excluded key from template is already used like filter key in target");
	public static final String NO_MATCHING_REVISION_FOUND = Localizer.localize(PasteAttributesErrorMessages.class, "msg.no_revision_matches_criteria", "There is no revision which matches the criteria");
	public static final String NOT_IMPLEMENTED_FEATURE = Localizer.localize(PasteAttributesErrorMessages.class, "msg.paste_attributes_feature_not_implemented", "The Paste Attributes feature is not implemented for this object");
}
