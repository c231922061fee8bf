/*
 * Fills a grid of book covers for one group of the textbook picker. Each cell shows the title and
 * a cover scaled to a third of the screen width, and marks the book matching selected_bookid.
 * Views are recycled through a holder kept in each view's tag, and setItem rebinds every field on
 * each call. A tap stores the book id in the activity's selectedSectionId, passes it with this
 * adapter's groupId to the activity's expandable adapter, and then finishes the activity, whose
 * finish reports the choice.
 */
package com.jalsaza.qb.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsaza.qb.R;
import com.jalsaza.qb.entity.TextBook.BookItem;
import com.jalsaza.util.ClickThrottle;
import com.jalsaza.util.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TextBookActivity$BookGridViewAdapter extends BookListAdapter
{


final  TextBookActivity activity;
    /**
     * Defaults only; the constructor replaces both from the screen width before any view is built.
     */
    private int itemHeight = 200;

    private int itemWidth = 150;

    public TextBookActivity$BookGridViewAdapter(TextBookActivity textBookActivity,Context context, List<BookItem> list, int selectedBookId, int groupId)
    {
        super(textBookActivity, context, list, selectedBookId, groupId);

        this.activity = textBookActivity;

        // three covers per row, minus the horizontal spacing and borders
        this.itemWidth = ((CommonUtils.getDisplayWidth(this.context) - CommonUtils.dpToPx(this.context, 70.0F)) / 3);
        // Height keeps a 3:4 width-to-height shape with integer division, e.g. a 1080 px screen at
        // 3x density gives (1080 - 210) / 3 = 290 px wide and 290 * 4 / 3 = 386 px high.
        this.itemHeight = (this.itemWidth * 4 / 3);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        BookGridViewHolder holder;
        // New views get a holder stored as the tag and recycled views reuse it, so the lookups and
        // the cover height below run once per inflated view.
        if (convertView == null) {
            holder = new BookGridViewHolder(this);
            convertView = mInflater.inflate(R.layout.item_book, null);
            holder.container = convertView.findViewById(R.id.Book_Cover_Parent);
            holder.coverImage = ((ImageView) convertView.findViewById(R.id.Book_Cover));
            holder.titleText = ((TextView) convertView.findViewById(R.id.Book_Name));
            holder.learningMark = convertView.findViewById(R.id.Book_Selected_Bg);
            holder.selectedMark = convertView.findViewById(R.id.Book_Selected_Icon);
            holder.coverImage.getLayoutParams().height = itemHeight;
            convertView.setTag(holder);
        } else {
            holder = (BookGridViewHolder)convertView.getTag();
        }

        setItem(holder, position);
        return convertView;
    }

    private void setItem(BookGridViewHolder holder, int position)
    {
        final  BookItem  item = this.getItem(position);
        holder.titleText.setText(item.getName());

        // Covers that are not http or https URLs, including null, load the bundled default. Both
        // paths resize to the cell size and tag the request with the context.
        if (URLUtil.isNetworkUrl(item.getCover())) {
            Picasso.with(this.context).load(item.getCover()).resize(itemWidth, itemHeight).tag(this.context).placeholder(R.drawable.book_cover_default).into(holder.coverImage, null);
        } else {
            Picasso.with(this.context).load(R.drawable.book_cover_default).resize(itemWidth, itemHeight).tag(this.context).into(holder.coverImage, null);
        }

        // A non-positive selected_bookid marks no book. The selected cell's container is disabled,
        // so it delivers no clicks and the current book cannot be picked again; the else branch
        // resets state left on recycled views.
        if ((this.selected_bookid > 0) && (item.getBookid() == this.selected_bookid)) {
            holder.container.setEnabled(false);
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.learningMark.setEnabled(false);
        } else  {
            holder.container.setEnabled(true);
            holder.selectedMark.setVisibility(View.GONE);
            holder.learningMark.setEnabled(true);
        }

        // The listener is set on every bind because a recycled view may now show a different book.
        setItemClickListener(holder, item, this.groupId);
    }

    private void setItemClickListener(BookGridViewHolder holder,
                                      final BookItem book, final int groupId)
    {
        holder.container.setOnClickListener(new View.OnClickListener()
        {
            public final void onClick(View view)
            {
                // Repeated taps inside the throttle window are dropped so finish runs once. The id
                // is stored before finish because finish posts it.
                if (ClickThrottle.isRapidRepeat())
                    return;
                activity.selectedSectionId = book.getBookid();

                activity.bookAdapter.selectGroup(book.getBookid(), groupId);
                activity.finish();
            }
        });
    }

}
