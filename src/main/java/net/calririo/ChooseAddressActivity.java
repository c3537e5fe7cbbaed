/*
 * Lets the user pick an address by drilling down through up to three levels of regions stored in a
 * CAddress table. InitValues shows the top-level regions (parent id "0"). If the table does not
 * exist yet, a Runnable given to showProgressDialog first fills it from R.xml.city. Each tap
 * records the chosen region, loads its children into the shared list_address and either shows them
 * through addresshandler or returns every choice so far to the caller. depth and checkaddress
 * carry the drill-down state between taps.
 */
package net.calririo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import net.calririo.adapter.ChooseAddressAdapter;
import net.calririo.db.CAddress;
import net.calririo.entities.Join_CAddressEntity;
import net.calririo.utils.Properties;

/**
 * 地址选择
 */
public class ChooseAddressActivity extends PortraitBaseActivity {

	private ListView addresslist;
	private ArrayList<Join_CAddressEntity> list_address;
	private CAddress caddress;
	private ImageView ivBack;
	final private int UPDATEADDRESS=0;
	/**
	 * Each entry is {cid, name}, with one entry per level tapped, in the order tapped.
	 */
	private ArrayList<String[]> checkaddress = new ArrayList<String[]>();//保存选择后地址
	/**
	 * Counts how many child lists have been shown; it is 0 while the top-level list is visible.
	 */
	private int depth = 0;
	@SuppressLint("HandlerLeak")
	Handler addresshandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A null list shows a toast and leaves the current adapter in place.
			list_address = (ArrayList<Join_CAddressEntity>) msg.obj;
			if (list_address != null) {
				ChooseAddressAdapter adapter = new ChooseAddressAdapter(
						list_address, ChooseAddressActivity.this);
				addresslist.setAdapter(adapter);
			} else {
				Toast.makeText(ChooseAddressActivity.this, "获取地址失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseaddress);

		addresslist = (ListView) findViewById(R.id.addresslist);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		InitValues();
		initViewsEvent();
	}

	private void initViewsEvent() {
		addresslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String pcid = list_address.get(position).getCid();
				String [] checka = {list_address.get(position).getCid(), list_address.get(position).getName()};//保存大类型地区
				checkaddress.add(checka);
				// list_address is replaced by the children before the check, so the handler below
				// receives the new level.
				list_address = caddress.getAddressList(pcid);
				// Example: a tap at depth 0 with children moves to depth 1, and the next tap moves
				// to depth 2. A third tap then finishes with three entries. A tap at depth 1 with
				// no children finishes with two entries plus a blank pair, so there are three. A
				// tap at depth 0 with no children returns just one entry.
				if (list_address == null || list_address.size() <= 0 ||depth>=2) {
					if(depth==1){//没有得到
						String [] checka2 = {"", ""};
						checkaddress.add(checka2);
					}
					
					Intent i = new Intent(ChooseAddressActivity.this,JoinPreschoolActivity.class);
					i.putExtra("checkaddress", checkaddress);
					// The chosen path is returned under the result code
					// Properties.JOIN_ADDRESS_CHOOSE instead of RESULT_OK, so the caller must
					// match on that code.
					setResult(Properties.JOIN_ADDRESS_CHOOSE, i);
					ChooseAddressActivity.this.finish();
				  }else{
					 Message msg = new Message();
					 msg.what = UPDATEADDRESS;
					 msg.obj = list_address;
					 addresshandler.sendMessage(msg);
					 depth++;
				  }
			}
		});

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseAddressActivity.this.finish();
			}
		});
	}

	private void InitValues() {
		caddress = new CAddress(dbHelper);
		if (caddress.exits()) {
			ArrayList<Join_CAddressEntity> list_address = getAddressList("0");
			// handleMessage is called directly, so the adapter is set at once during onCreate
			// instead of on a later pass of the message loop.
			addresshandler.handleMessage(addresshandler.obtainMessage(
					UPDATEADDRESS, list_address));
		}else {
			showProgressDialog(this, "",getResources().getString(R.string.loaddingdata), new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								getCity();

							} catch (Exception e) {
								e.printStackTrace();

							}
						}
					}));
		}
		
	}
	
	public void getCity() throws Exception{
		// Tag depth gives the level: depth 2 is the first level, 3 the second and 4 the third.
		// Attribute 0 is the cid and attribute 1 is the name.
		XmlResourceParser xrp = getResources().getXml(R.xml.city);
		// pcid1 and pcid2 hold the most recent first- and second-level cid, so children get the
		// right parent only if they follow their parent in the XML.
		String pcid1 = "";//第一级
		String pcid2 = "";//第二级
		
		while(xrp.getEventType()!=XmlResourceParser.END_DOCUMENT){
			if (xrp.getEventType()==XmlResourceParser.START_TAG) {//如果是开始标签
			  if("I".equals(xrp.getName())&&xrp.getDepth()==2){//第一层
				 Join_CAddressEntity ce = new Join_CAddressEntity();
				 ce.Cid = xrp.getAttributeValue(0);
				 ce.Name = xrp.getAttributeValue(1);
				 ce.PCid = "0";
				 pcid1 = xrp.getAttributeValue(0);//以这个cid为其下一级的父级pcid
				 caddress.saveCaddress(ce);
			  }else if("I".equals(xrp.getName())&&xrp.getDepth()==3){//第二层
				 Join_CAddressEntity ce = new Join_CAddressEntity();
				 ce.Cid = xrp.getAttributeValue(0);
				 ce.Name = xrp.getAttributeValue(1);
				 ce.PCid = pcid1;//以上级cid为父级pcid
				 caddress.saveCaddress(ce);
				 pcid2 = xrp.getAttributeValue(0);
			  }else if("I".equals(xrp.getName())&&xrp.getDepth()==4){//第三层
				 Join_CAddressEntity ce = new Join_CAddressEntity();
				 ce.Cid = xrp.getAttributeValue(0);
				 ce.Name = xrp.getAttributeValue(1);
				 ce.PCid = pcid2;//以上级cid为父级pcid
				 caddress.saveCaddress(ce);
			  }
			}
			xrp.next();
		}
		// After loading, the top level is read back from the table and posted through the handler
		// rather than passed directly.
		ArrayList<Join_CAddressEntity> list = getAddressList("0");
		if (topProgressDialog != null) {
			topProgressDialog.dismiss();
		}
		Message msg = new Message();
		msg.what = UPDATEADDRESS;
		msg.obj = list;
		addresshandler.sendMessage(msg);
	}
	
	private ArrayList<Join_CAddressEntity> getAddressList(String pcid) {
		return caddress.getAddressList(pcid);
	}
}
