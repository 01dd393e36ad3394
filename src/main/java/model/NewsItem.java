package model;

/**
 * One item of an RSS feed. The guid is read from the feed but not kept.
 */
public class NewsItem {

	private final String title;
	private final String link;
	private final String description;
	private final String pubDate;

	public NewsItem(String title, String link, String description, String pubDate, String guid) {
		this.title = title;
		this.link = link;
		this.description = description;
		this.pubDate = pubDate;
	}

	public String getTitle() {
		return title;
	}

	public String getLink() {
		return link;
	}

	public String getDescription() {
		return description;
	}

	public String getPubDate() {
		return pubDate;
	}
}
