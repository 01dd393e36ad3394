/*
 * Mutable holder filled through setters that check nothing, so a new Match has id 0, a null date,
 * phase and location, round 0 and a 0-0 score; MatchDatabaseTest builds one this way to feed
 * getMatchWinnerId.
 */
package model;

import java.util.Date;

/**
 * A row of the "jogo" table. Penalties are -1 when none are stored.
 */
public class Match {

	private long id;
	/**
	 * getDate hands back this same Date object, so changing it changes the match.
	 */
	private Date date;
	private int autoUpdated;
	/**
	 * getMatchWinnerId answers with one of these two ids, or 0 when neither side wins, as
	 * MatchDatabaseTest checks.
	 */
	private long homeTeamId;
	private long visitorTeamId;
	private int round;
	/**
	 * A phase code such as "FI" in MatchDatabaseTest, the codfase value of the grupos table.
	 */
	private String phase;
	private String location;
	private int homeScore;
	private int visitorScore;
	private int homePenalties = -1;
	private int visitorPenalties = -1;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setAutoUpdated(int autoUpdated) {
		this.autoUpdated = autoUpdated;
	}

	public long getHomeTeamId() {
		return homeTeamId;
	}

	public void setHomeTeamId(long homeTeamId) {
		this.homeTeamId = homeTeamId;
	}

	public long getVisitorTeamId() {
		return visitorTeamId;
	}

	public void setVisitorTeamId(long visitorTeamId) {
		this.visitorTeamId = visitorTeamId;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round = round;
	}

	public String getPhase() {
		return phase;
	}

	public void setPhase(String phase) {
		this.phase = phase;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getHomeScore() {
		return homeScore;
	}

	public void setHomeScore(int homeScore) {
		this.homeScore = homeScore;
	}

	public int getVisitorScore() {
		return visitorScore;
	}

	public void setVisitorScore(int visitorScore) {
		this.visitorScore = visitorScore;
	}

	public int getHomePenalties() {
		return homePenalties;
	}

	public void setHomePenalties(int homePenalties) {
		this.homePenalties = homePenalties;
	}

	public int getVisitorPenalties() {
		return visitorPenalties;
	}

	public void setVisitorPenalties(int visitorPenalties) {
		this.visitorPenalties = visitorPenalties;
	}
}
