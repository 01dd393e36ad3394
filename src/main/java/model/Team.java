package model;

/**
 * A row of the "time" table. The code doubles as the abbreviation shown on shields, and the name,
 * spaces as '+', is the term searched in the news.
 */
public class Team {

	private long id;
	private String name;
	private String code;
	private long supporters;
	private String titles;
	private String active;
	private String real;
	private String provisionalCrest;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSearchTerm() {
		return name.replace(" ", "+");
	}

	public void setSupporters(long supporters) {
		this.supporters = supporters;
	}

	public void setTitles(String titles) {
		this.titles = titles;
	}

	public String getActiveFlag() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getRealFlag() {
		return real;
	}

	public void setReal(String real) {
		this.real = real;
	}

	public void setProvisionalCrest(String provisionalCrest) {
		this.provisionalCrest = provisionalCrest;
	}
}
