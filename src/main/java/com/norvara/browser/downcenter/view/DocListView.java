/*
 * Lists document entries: cursor rows become DocInfo objects through CursorUtil.getDocs, each is
 * drawn by a DocumentFileItem filled in bindItemView, and a tap opens the file with FileOpenUtils
 * or shows a toast. The inherited AbstractFileListView drives these calls; this subclass only
 * supplies the document-specific steps and the "doc" type key.
 */
package com.norvara.browser.downcenter.view;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norvara.browser.R;
import com.norvara.browser.bean.DocInfo;
import com.norvara.browser.utils.CursorUtil;
import com.norvara.browser.utils.FileOpenUtils;
import com.norvara.browser.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class DocListView extends AbstractFileListView<DocInfo> {

	public DocListView(Context context) {
		this(context, null);
	}

	public DocListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createItemView(Context context, DocInfo sampleData,
			ViewGroup parent, int position) {
		return new DocumentFileItem(context);
	}

	@Override
	public String getFileType() {
		return "doc";
	}

	@Override
	protected List<DocInfo> parseCursor(Cursor cursor) {
	    // excludeRecycleBinItems is an inherited flag, passed unchanged to CursorUtil.getDocs.
	    return CursorUtil.getDocs(cursor, excludeRecycleBinItems);
	}

	@Override
	protected void bindItemView(View convertView, int position, DocInfo data,
			boolean reloadIcon) {
		// The cast relies on row views coming from createItemView, which builds only
		// DocumentFileItem instances.
		DocumentFileItem docItem = (DocumentFileItem) convertView;
		docItem.bindData(data);
	}

	@Override
	protected void openItem(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			DocInfo docInfo = adapter.getItem(position);
			// A null path, or any exception from the lookup or the open call, falls through to the
			// toast below; only a successful openFile call returns early.
			if(docInfo.getPath()!=null){
			    FileOpenUtils.openFile(new File(docInfo.getPath()), getContext());
				return;
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		ToastUtils.getInstance().show(R.string.g8);
	}
}
