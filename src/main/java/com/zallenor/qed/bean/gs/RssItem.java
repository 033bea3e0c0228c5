package com.zallenor.qed.bean.gs;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class RssItem implements IBean {

	private static final long serialVersionUID = 1L;

	private RssItem.Content content;
	private String contentid;
	private String description;
	private String guid;
	private String imglink;
	private String link;
	private String presentationid;
	private String presentationname;
	private String spid;
	private String subcategoryid;
	private String supplementarypresentationid;
	private String title;
	private List<String> imglinkList;
	private String pubDate;

	public RssItem.Content getContent() {
		return content;
	}

	public void setContent(RssItem.Content content) {
		this.content = content;
	}

	public String getContentid() {
		return contentid;
	}

	public void setContentid(String contentid) {
		this.contentid = contentid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getImglink() {
		return imglink;
	}

	public void setImglink(String imglink) {
		this.imglink = imglink;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPresentationid() {
		return presentationid;
	}

	public void setPresentationid(String presentationid) {
		this.presentationid = presentationid;
	}

	public String getPresentationname() {
		return presentationname;
	}

	public void setPresentationname(String presentationname) {
		this.presentationname = presentationname;
	}

	public String getSpid() {
		return spid;
	}

	public void setSpid(String spid) {
		this.spid = spid;
	}

	public String getSubcategoryid() {
		return subcategoryid;
	}

	public void setSubcategoryid(String subcategoryid) {
		this.subcategoryid = subcategoryid;
	}

	public String getSupplementarypresentationid() {
		return supplementarypresentationid;
	}

	public void setSupplementarypresentationid(String supplementarypresentationid) {
		this.supplementarypresentationid = supplementarypresentationid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getImglinkList() {
		return imglinkList;
	}

	public void setImglinkList(List<String> imglinkList) {
		this.imglinkList = imglinkList;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	/**
	 * The content element of an item: its name and its descriptions.
	 */
	public static class Content implements IBean {

		private static final long serialVersionUID = 1L;

		private String name;
		private List<String> desc;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public List<String> getDesc() {
			return desc;
		}

		public void setDesc(List<String> desc) {
			this.desc = desc;
		}
	}
}
