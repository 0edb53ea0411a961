package com.briletix.font.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.briletix.font.R;
import com.briletix.font.adapter.FontAdapter;
import com.briletix.model.fonts.bean.FontTable;
import com.briletix.model.fonts.callback.FindFontsCallback;

import java.util.List;

/**
 * Lists the fonts that share the source of the FontTable passed in under the "tag" extra.
 */
public class MoreFontActivity extends BaseActivity implements View.OnClickListener{

	private FontTable fontTable;
	private ProgressBar loadingBar;
	private Bundle bundle;
	private Intent intent;
	private TextView returnText;
	private LinearLayout returnLayout;
	private RecyclerView recyclerView;
	private FontAdapter adapter;
	
	private void loadFonts(){
		// The source is trimmed before querying. Untrimmed text could fail to match.
		String source = fontTable.getFontSource().trim();
		fontTable.searchFontForSource(source, new FindFontsCallback<FontTable>() {

			@Override
			public void onFailure(int code, String desc) {
				loadingBar.setVisibility(View.INVISIBLE);
				Toast.makeText(MoreFontActivity.this, R.string.load_fonts_fail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(List<FontTable> list) {
				adapter = new FontAdapter(MoreFontActivity.this, list);
				adapter.setOnItemClickListener(new FontAdapter.OnItemClickListener() {
					
					@Override
					public void onItemClick(View v, int position) {
						intent = new Intent(MoreFontActivity.this, FontDetail.class);
						// Reuses the incoming bundle, overwriting "tag" with the tapped font
						// before opening its detail screen.
						bundle.putSerializable("tag", list.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				recyclerView.setAdapter(adapter);
				// Two-column grid. The bar is hidden only after the list is shown.
				recyclerView.setLayoutManager(new GridLayoutManager(MoreFontActivity.this, 2));
				loadingBar.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		bundle = getIntent().getExtras();
		// Requires extras with a FontTable under "tag". Without it the lookup below has nothing to
		// use.
		fontTable = (FontTable) bundle.getSerializable("tag");
		returnText = (TextView) findViewById(R.id.return_text);
		returnText.setText(fontTable.getFontSource());
		loadingBar = (ProgressBar) findViewById(R.id.more_loading);
		returnLayout = (LinearLayout) findViewById(R.id.return_layout);
		returnLayout.setOnClickListener(this);
		recyclerView = (RecyclerView) findViewById(R.id.morefont_recyler);
		loadFonts();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.more_font_page));
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getString(R.string.more_font_page));
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_layout:
			onBackPressed();
			break;
			
		default:
			break;
		}
	}
	
}
