/*
 * Dialog without a title that asks the user to confirm deleting one collection item. It works
 * through its adapter's members: cancel dismisses adapter.dialog, and confirm first sends the
 * request for adapter.deleteItemUadid and then dismisses that dialog. The adapter must therefore
 * set deleteItemUadid and dialog before the buttons are used.
 */
package com.jalsaza.qb.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jalsaza.qb.R;

final class DeleteItemDialog extends Dialog {

    final CollectionListFragAdapter adapter;

    public DeleteItemDialog(CollectionListFragAdapter adapter,Context context) {
        super(context, R.style.CustomDialog);
        this.adapter = adapter;
    }

    protected final void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(-1);
        setContentView(R.layout.view_error_book_delete_dialog);
        Button delete_confirm = (Button) findViewById(R.id.delete_item_confirm);
        Button delete_cancel = (Button)findViewById(R.id.delete_item_cancel);
        delete_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                adapter.dialog.dismiss();
            }
        });

        delete_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                adapter.sendHttp(adapter.deleteItemUadid);
                adapter.dialog.dismiss();
            }
        });

    }

    /**
     * Back only hides the dialog and reports the key as handled. Any other key returns false
     * without calling super, so the dialog does nothing with it.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hide();
            return true;
        }

        return false;
    }
}
