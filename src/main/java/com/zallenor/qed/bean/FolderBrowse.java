/*
 * Holds the contents of one folder listing: lists of FileBase and FolderBase beans, a Page, owner,
 * parent, rawfoldername and rootfolderid, a Selffolder, a nested Parentfolder with id and name,
 * and an int status. All values are set and read directly; the class neither fills the lists nor
 * checks them against page.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class FolderBrowse implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists are null until set, not empty, so code reading them must handle null; the setters
	 * keep the given list references.
	 */
	private List<FileBase> files;
	private List<FolderBase> folders;
	private String owner;
	private Page page;
	private String parent;
	/**
	 * Typed as FolderBrowse.Parentfolder, the static nested class below.
	 */
	private FolderBrowse.Parentfolder parentfolder;
	private String rawfoldername;
	private String rootfolderid;
	private Selffolder selffolder;
	private int status;

	public List<FileBase> getFiles() {
		return files;
	}

	public void setFiles(List<FileBase> files) {
		this.files = files;
	}

	public List<FolderBase> getFolders() {
		return folders;
	}

	public void setFolders(List<FolderBase> folders) {
		this.folders = folders;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public FolderBrowse.Parentfolder getParentfolder() {
		return parentfolder;
	}

	public void setParentfolder(FolderBrowse.Parentfolder parentfolder) {
		this.parentfolder = parentfolder;
	}

	public String getRawfoldername() {
		return rawfoldername;
	}

	public void setRawfoldername(String rawfoldername) {
		this.rawfoldername = rawfoldername;
	}

	public String getRootfolderid() {
		return rootfolderid;
	}

	public void setRootfolderid(String rootfolderid) {
		this.rootfolderid = rootfolderid;
	}

	public Selffolder getSelffolder() {
		return selffolder;
	}

	public void setSelffolder(Selffolder selffolder) {
		this.selffolder = selffolder;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The parentfolder element of a browse reply.
	 */
	public static class Parentfolder implements IBean {

		private static final long serialVersionUID = 1L;

		/**
		 * Being a static nested class, Parentfolder is created without a FolderBrowse instance and
		 * holds only its own id and name.
		 */
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
