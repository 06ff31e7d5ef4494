/*
 * Lists files of the "other" type: cursor rows become UnknownInfo objects through
 * CursorUtil.getUnknownFiles, each is drawn by an UnknownFileItem, and a tap tries to open the
 * file with FileOpenUtils, falling back to a toast. It follows the same steps as the document
 * list, differing only in data type, row view and type key.
 */
package com.norvara.browser.downcenter.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norvara.browser.R;
import com.norvara.browser.bean.UnknownInfo;
import com.norvara.browser.utils.FileOpenUtils;
import com.norvara.browser.utils.CursorUtil;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class UnknownFileListView extends AbstractFileListView<UnknownInfo> {

    public UnknownFileListView(Context context) {
		this(context, null);
	}

	public UnknownFileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createItemView(Context context, UnknownInfo sampleData,
			ViewGroup parent, int position) {
		return new UnknownFileItem(context);
	}

	@Override
	public String getFileType() {
		// Type key reported to the base list; the sibling lists use doc, image, video and
		// web_page.
		return "other";
	}

	@Override
	protected List<UnknownInfo> parseCursor(Cursor cursor) {
	    return CursorUtil.getUnknownFiles(cursor, excludeRecycleBinItems);
	}

	@Override
	protected void bindItemView(View convertView, int position, UnknownInfo data,
			boolean reloadIcon) {
		UnknownFileItem unknownItem = (UnknownFileItem) convertView;
		unknownItem.bindData(data);
	}

	@Override
	protected void openItem(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			UnknownInfo unknownInfo = adapter.getItem(position);
			// Any failure, a null path or an exception while reading the item or opening the file,
			// ends at the toast below.
			if(unknownInfo.getPath()!=null){
			    FileOpenUtils.openFile(new File(unknownInfo.getPath()), getContext());
				return;
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		ToastUtils.getInstance().show(R.string.g8);
		
	}
	
}
