/*
 * Holds a git person identity (name, e-mail, time and time zone offset), converted from and back
 * to JGit's PersonIdent. Equality and hashing cover all four fields, and the name, e-mail and time
 * may each be null.
 */
package norterex;

import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PersonInfo {

	/**
	 * A placeholder identity with "?" as both name and e-mail; PersonIdent stamps it with the
	 * current time when this class initializes.
	 */
	public static final PersonInfo EMPTY = fromIdent(new PersonIdent("?", "?"));

	public static PersonInfo fromIdent(PersonIdent ident) {
		if (ident == null) {
			$Utils.throwArgumentNull(0);
		}

		PersonInfo result = new PersonInfo(ident.getName(), ident.getEmailAddress(), ident.getWhen(), ident.getTimeZoneOffset());
		if (result == null) {
			throw new IllegalStateException(String.format("@NotNull method must not return null"));
		}
		return result;
	}

	@Nullable
	public static PersonInfo fromIdentOrNull(PersonIdent ident) {
		// Maps an absent ident to null instead of failing the null check in fromIdent.
		return ident != null
		       ? fromIdent(ident)
		       : null;
	}

	private final String name;
	private final String email;
	private final Date when;
	private final int timeZoneOffset;

	public PersonInfo(String name, String email, Date when, int timeZoneOffset) {
		this.name = name;
		this.email = email;
		this.when = when;
		this.timeZoneOffset = timeZoneOffset;
	}

	@NotNull
	public static String displayName(PersonInfo personInfo) {
		if (personInfo == null) {
			$Utils.throwArgumentNull(0);
		}

		// Falls back to the e-mail only when the name is null; an empty name is kept as it is.
		return Preconditions.checkNotNull(personInfo.getName() != null
		                                  ? personInfo.getName()
		                                  : personInfo.getEmail());
	}

	@Override
	public int hashCode() {
		// XOR of the field hashes, with null counting as 0, so equal objects always hash alike.
		return (name != null ? name.hashCode() : 0)
				^ (email != null ? email.hashCode() : 0)
				^ (when != null ? when.hashCode() : 0)
				^ timeZoneOffset;
	}

	@Override
	public boolean equals(Object o) {
		// Requires an exact class match, so a subclass instance never equals a PersonInfo.
		if (o != null
				&& o.getClass() == this.getClass()) {
			PersonInfo that = (PersonInfo) o;
			return ObjectUtil.equal(this.name, that.name)
					&& ObjectUtil.equal(this.email, that.email)
					&& ObjectUtil.equal(this.when, that.when)
					&& this.timeZoneOffset == that.timeZoneOffset;
		}
		else
		{
			return false;
		}
	}

	@Override
	public String toString() {
		return name + " <" + email + "> " + when;
	}

	public PersonIdent toPersonIdent() {
		// Needs a non-null time, because when.getTime() is read here.
		return new PersonIdent(name, email, when.getTime(), timeZoneOffset);
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Nullable
	public String getEmail() {
		return email;
	}

	@Nullable
	public Date getWhen() {
		return when;
	}

	public int getTimeZoneOffset() {
		return timeZoneOffset;
	}

}
