/*
 * Holds the Comment list for a further page of share comments. It is null, not empty, until
 * setComments assigns it.
 */
package com.bravelix.taoapp.net.response;

import com.bravelix.base.protocol.AbsResponse;
import com.bravelix.taoapp.model.Comment;

import java.util.List;

/**
 * 晒单评论（更多）
 */
public class SunSingleMoreCommentResponse extends AbsResponse {

	private List<Comment> comments;

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
