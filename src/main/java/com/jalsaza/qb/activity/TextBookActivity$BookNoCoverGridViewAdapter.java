/*
 * Title-only grid for one group of the book picker. It recycles views through a holder in the tag,
 * greys out the title of the book matching selected_bookid and shows a mark beside it. Tapping a
 * title records its id in the activity, forwards the id and this adapter's groupId to the
 * activity's expandable adapter, and finishes the activity.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.TextBook.BookItem;
import com.jalsaza.util.ClickThrottle;

import java.util.List;

public class TextBookActivity$BookNoCoverGridViewAdapter extends BookListAdapter {


final TextBookActivity activity;

    public TextBookActivity$BookNoCoverGridViewAdapter(TextBookActivity textBookActivity,Context context, List<BookItem> list, int selectedBookId, int groupId) {
        super(textBookActivity, context, list, selectedBookId, groupId);
        this.activity = textBookActivity;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookNoCoverGridViewHolder holder;
        // Lookups run only when a view is inflated; recycled views take the holder from their tag.
        if (convertView == null) {
            holder = new BookNoCoverGridViewHolder(this);
            convertView = mInflater.inflate(R.layout.item_book_no_cover, null);
            holder.titleText = ((TextView)convertView.findViewById(R.id.Book_NoCover_Name));
            holder.learningMark = convertView.findViewById(R.id.Book_NoCover_Selected_Icon);
            convertView.setTag(holder);
        } else {
            holder = (BookNoCoverGridViewHolder)convertView.getTag();
        }

        setNoCoverItem(holder, position);
        return convertView;
    }

    private void setNoCoverItem(BookNoCoverGridViewHolder holder, int position)
    {
        final BookItem item = this.getItem(position);
        holder.titleText.setText(item.getName());
        // A non-positive selected_bookid marks nothing. The disabled title of the current book
        // delivers no clicks, and the else branch clears state left on recycled views.
        if ((this.selected_bookid > 0) && (item.getBookid() == this.selected_bookid))
        {
            holder.titleText.setEnabled(false);
            holder.learningMark.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.titleText.setEnabled(true);
            holder.learningMark.setVisibility(View.GONE);
        }

        // Rebound on each call since a recycled view may now hold another book.
        setNoCoverItemClickListener(holder, item, this.groupId);
    }

    private void setNoCoverItemClickListener(BookNoCoverGridViewHolder holder, final BookItem bookSection, final int groupId)
    {
        holder.titleText.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                // Repeated taps inside the throttle window are ignored. The id is stored before
                // finish because finish posts it.
                if (ClickThrottle.isRapidRepeat())
                    return;
                activity.selectedSectionId = bookSection.getBookid();
                activity.bookAdapter.selectGroup(bookSection.getBookid(), groupId);
                activity.finish();
            }
        });
    }

}
