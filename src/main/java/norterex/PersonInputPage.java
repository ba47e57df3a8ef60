/*
 * Edits a user name and e-mail pair in two text fields and validates each field as it is
 * committed. createControl must run first: it creates both fields, lays them out and binds them to
 * this validator, and validate, getIdentity and setValues all read those fields. emptyMessage
 * decides how empty fields are treated: when it is null every empty field is invalid, and
 * otherwise a field may stay empty only if the other is empty too.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.Nullable;

import com.miratra.core.gui.WindowSupport;

public final class PersonInputPage implements CommitValidator {

	private final String emptyMessage;
	private TextField userNameField;
	private TextField emailField;

	public PersonInputPage(@Nullable String emptyMessage) {
		this.emptyMessage = emptyMessage;
	}

	@Override
	public void validate(CommandEvent event) throws InvalidFileException {
		if (event == null) {
			$Utils.throwArgumentNull(0);
		}

		// The event is compared by identity with each field to tell which one was committed.
		if (event == userNameField) {
			String userName = userNameField.getTextOrNull();
			if (userName != null) {
				if (!isValidName(userName)) {
					throw new InvalidFileException("User name must not contain < or >.");
				}
			}
			else if (emptyMessage == null) {
				throw new InvalidFileException();
			}
			else if (emailField.getTextOrNull() != null) {
				throw new InvalidFileException(emptyMessage);
			}
		}
		else if (event == emailField) {
			String email = emailField.getTextOrNull();
			if (email != null) {
				if (!isValidEmail(email)) {
					throw new InvalidFileException();
				}
			}
			else if (emptyMessage == null) {
				throw new InvalidFileException();
			}
			else if (userNameField.getTextOrNull() != null) {
				throw new InvalidFileException(emptyMessage);
			}
		}
	}

	public Control createControl(FieldBinder fieldBinder, Composite parent) {
		if (fieldBinder == null) {
			$Utils.throwArgumentNull(0);
		}
		if (parent == null) {
			$Utils.throwArgumentNull(1);
		}

		Composite panel = WindowSupport.createComposite(parent);

		userNameField = TextField.create("User Name", panel);
		emailField = TextField.create("E-Mail", panel);

		AccountFilter accountFilter = AccountFilter.create();
		userNameField.addFilter(accountFilter);
		emailField.addFilter(accountFilter);
		accountFilter.apply();

		GridLayoutHelper layoutHelper = GridLayoutHelper.create(panel);
		layoutHelper.startGrid();
		layoutHelper.setMargins();
		layoutHelper.setSpacing();

		layoutHelper.nextRow();
		layoutHelper.endRow();
		layoutHelper.nextRow();
		layoutHelper.add(userNameField, 0, 0);
		layoutHelper.add(emailField, 2, 0);

		// Registers this page as the validator for each field.
		fieldBinder.bind(userNameField, this);
		fieldBinder.bind(emailField, this);

		if (panel == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return panel;
	}

	public Pair getIdentity() {
		return new Pair(userNameField.getTextOrNull(), emailField.getTextOrNull());
	}

	public void setValues(String userName, String email) {
		userNameField.setText(userName);
		emailField.setText(email);
	}

	private boolean isValidName(String userName) {
		return !Strings.contains(userName, '<') && !Strings.contains(userName, '>');
	}

	private boolean isValidEmail(String email) {
		int firstAt = email.indexOf('@');
		int lastAt = email.lastIndexOf('@');
		// Requires exactly one '@' with at least one character before and after it. "a@b" passes
		// (firstAt = lastAt = 1 and 1 < 2), "@b" fails because firstAt is 0, and "a@" fails
		// because lastAt 1 >= length - 1 = 1.
		if (firstAt != lastAt || firstAt < 1 || lastAt >= email.length() - 1) {
			return false;
		}

		return !Strings.contains(email, '<')
				&& !Strings.contains(email, '>')
				&& !Strings.contains(email, '/')
				&& !Strings.contains(email, '\\')
				&& !Strings.contains(email, '"')
				&& !Strings.contains(email, '\'');
	}

}
