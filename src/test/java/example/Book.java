/*
 * Entity for the example program, with an id, a title, a page count and a @Version field. toString
 * prints all four fields, so Example's output shows their values after each insert and in each
 * select.
 */
package example;

import javax.persistence.Id;
import javax.persistence.Version;

public class Book {
	@Id
	private Integer id;
	private String title;
	private Integer pages;
	@Version
	private Integer version;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public Integer getPages() { return pages; }
	public void setPages(Integer pages) { this.pages = pages; }
	public Integer getVersion() { return version; }
	public void setVersion(Integer version) { this.version = version; }

	@Override
	public String toString() {
		return "Book{id=" + id + ", title=" + title + ", pages=" + pages + ", version=" + version + "}";
	}
}
