/*
 * Shows a vertical list of five identical rows, each inflated from the quick_reply layout and
 * titled "Quick Reply". onCreate builds the RecyclerView and its inner adapter. The view holder
 * sets the title once, when the row is created, so binding a position adds nothing to the row.
 */
package com.tool.whatssave.hometools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrenix.contact.R;

public class ToolsActivity extends AppCompatActivity {

    RecyclerView recyclerView;


    QuickReplyAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);
        recyclerView = findViewById(R.id.rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(ToolsActivity.this));
        adapter = new QuickReplyAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Declared as an inner class so it can use ToolsActivity.this as the context when inflating
     * rows.
     */
    public class QuickReplyAdapter extends RecyclerView.Adapter<QuickReplyViewHolder>
    {
        @Override
        public QuickReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ToolsActivity.this).inflate(R.layout.quick_reply, parent, false);
            return new QuickReplyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(QuickReplyViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // The count is fixed, so the list always shows exactly five rows and no data backs
            // them.
            return 5;
        }
    }

    public class QuickReplyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        public QuickReplyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.quick_title);
            // The text is set in the constructor rather than on bind, so a recycled row keeps the
            // same title.
            title.setText("Quick Reply");

        }
    }

}
