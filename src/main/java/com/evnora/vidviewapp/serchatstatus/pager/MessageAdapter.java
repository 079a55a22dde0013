/*
 * Lists Message objects in a list widget, one row per message showing its text; the list given to
 * the constructor is held directly, so changes to it show once the adapter is told its data
 * changed.
 */
package com.evnora.vidviewapp.serchatstatus.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnora.vidviewapp.serchatstatus.R;
import com.evnora.vidviewapp.serchatstatus.data.Message;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
    public ArrayList<Message> messages;
    public LayoutInflater inflater;

    public MessageAdapter(ArrayList<Message> messages, Context ctx) {
        this.messages = messages;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the message.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, ignoring any recycled view passed in.
        view = inflater.inflate(R.layout.msg_lititem, viewGroup, false);
        ((TextView) view.findViewById(R.id.tv)).setText(messages.get(i).getText());

        return view;
    }
}
