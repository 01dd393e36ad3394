package model;

/**
 * A phase as stored in "grupos": its name (fase), its code (codfase) and its "T"/"F" flags. The
 * knockout flag (final) also marks penalties, and the two-legs flag (idavolta) also marks extra
 * time.
 */
public class Group {

	private final String name;
	private final String code;
	private final String knockout;
	private final String awayGoals;
	private final String twoLegs;

	public Group(String name, String code, String knockout, String awayGoals, String twoLegs) {
		this.name = name;
		this.code = code;
		this.knockout = knockout;
		this.awayGoals = awayGoals;
		this.twoLegs = twoLegs;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getKnockoutFlag() {
		return knockout;
	}

	public String getPenaltiesFlag() {
		return knockout;
	}

	public String getAwayGoals() {
		return awayGoals;
	}

	public String getTwoLegs() {
		return twoLegs;
	}

	public String getExtraTimeFlag() {
		return twoLegs;
	}
}
