/*
 * Stand-in for the platform server's codelist loading (see README, "Stand-ins"): result "result"
 * is the stored "Codelist" entries whose bookName is the book's.
 */
package com.core.cbx.action.actionContext;

import com.core.cbx.action.ActionDispatcher;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

public class LoadCodeListByBookName extends ActionContext {

	private final String bookName;

	public LoadCodeListByBookName(String bookName) {
		this.bookName = bookName;
	}

	@Override
	public void execute() {
		List<DynamicEntity> entries = new ArrayList<DynamicEntity>();
		for (DynamicEntity entry : ActionDispatcher.find("Codelist")) {
			if (bookName.equals(entry.getString("bookName"))) {
				entries.add(entry);
			}
		}
		getResultMap().put("result", entries);
	}
}
