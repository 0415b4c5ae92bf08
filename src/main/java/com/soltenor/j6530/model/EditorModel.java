/*
 * Holds the object being edited and the object being validated, and publishes both as bound
 * properties. On a selection change it first publishes the new edited object, then asks the main
 * model to save the previous selection and make the new one active. validateBeforeSelectionChange
 * publishes the target before validating it.
 */
package com.soltenor.j6530.model;

import com.soltenor.j6530.domain.Model;
import com.soltenor.j6530.domain.ProfileTerminalSessionOptions;

public final class EditorModel extends Model {

	private static final long serialVersionUID = 3443779330657226240L;

	public static final String PROPERTYNAME_EDITED_OBJECT = "editedObject";

	public static final String PROPERTYNAME_VALIDATION_TARGET = "validationTarget";

	private final MainModel mainModel;

	private Object editedObject;
	private Object validationTarget;

	EditorModel(MainModel mainModel) {

		this.mainModel = mainModel;
	}

	String validateBeforeSelectionChange(Object object) {

		// The target is published before validation runs, so listeners see it even when validation
		// yields no message.
		setValidationTarget(object);
		return validate(object);
	}

	public void selectionChanged(Object previousSelection, Object newSelection) {
		
		// Setting the edited objects changes this objects editedObject property thus firing a referenced object change event

		setEditedObject(newSelection);

		// On the first selection there is nothing to save, and a null new selection clears the
		// edited object but leaves the active selection unchanged.
		if (null != previousSelection) {
			mainModel.save(previousSelection);
		}

		if (null != newSelection) {
			mainModel.setActiveSelection(newSelection);
		}
	}

	public Object getEditedObject() {
		return editedObject;
	}
	private void setEditedObject(Object editedObject) {

		final Object oldEditedObject = getEditedObject();
		this.editedObject = editedObject;

		firePropertyChange(PROPERTYNAME_EDITED_OBJECT, oldEditedObject, editedObject);
	}

	public Object getValidationTarget() {
		return validationTarget;
	}
	private void setValidationTarget(Object validationTarget) {

		this.validationTarget = validationTarget;
		firePropertyChange(PROPERTYNAME_VALIDATION_TARGET, null, validationTarget);
	}

	/**
	 * Returns an error message or <code>null</code> of all settings are ok. 
	 * @param editedObject
	 * @return
	 */
	private String validate(Object editedObject) {

		String message;
		
		if (editedObject instanceof ProfileTerminalSessionOptions) {
			final StringBuilder builder = new StringBuilder();
			
			message = (builder.length() != 0)  ? builder.toString() : null;
		}
		else {
			message = null;
		}
		return message;
	}
}
