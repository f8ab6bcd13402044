package com.uzmap.pkg.uzcore.frame;

import java.util.List;

/**
 * A frame's name in a listing of windows and frames, with the group it is in and its own frames.
 */
public class FrameInfo {

	public String name;

	public String groupName;

	public List<FrameInfo> children;

	public FrameInfo(String name) {
		this.name = name;
	}
}
