/*
 * RecyclerView adapter that lists customer applications, one row per CustomerApplyInfo, and passes
 * accept taps to an AccpetClickLinsenser. Each row shows the patient name, or the phone number
 * when the name is empty, a fixed source line, a greeting, an avatar loaded with Glide and an
 * accept button styled by bindStatus. Only rows with bindStatus 1 forward taps. The list is held
 * by reference, so set_customers and removeItem change what is shown directly.
 */
package cn.zenrorel.dryad.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.CustomerApplyInfo;
import cn.zenrorel.dryad.util.Helps;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class RemoveAdapter extends RecyclerView.Adapter<RemoveAdapter.ApplyRemoveItemViewHolder> {
    /**
     * Replaced by reference in the constructor and in set_customers; getItemCount returns 0 for
     * null, so no rows are bound then.
     */
    ArrayList<CustomerApplyInfo> _customers = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;

    private AccpetClickLinsenser mAccpetClickLinsenser;

    public void setAccpetClickLinsenser(AccpetClickLinsenser accpetClickLinsenser) {
        mAccpetClickLinsenser = accpetClickLinsenser;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller has to trigger a refresh.
     */
    public void set_customers(ArrayList<CustomerApplyInfo> customers){
        this._customers = customers;
    }

    public RemoveAdapter(Context context, ArrayList<CustomerApplyInfo> customers) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this._customers = customers;
    }


    public interface AccpetClickLinsenser{
        void accpetClick(CustomerApplyInfo customer);
    }
    @Override
    public ApplyRemoveItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApplyRemoveItemViewHolder(mInflater.inflate(R.layout.item_apply_customer, parent, false),mContext);
    }

    @Override
    public void onBindViewHolder(ApplyRemoveItemViewHolder holder, int position) {
        holder.onBind(_customers.get(position));
    }

    @Override
    public int getItemCount() {
        return _customers != null ? _customers.size() : 0;
    }

    /**
     * Removes by index and redraws every row; position must be in range, or ArrayList.remove
     * throws.
     */
    public void removeItem(int position) {

        this._customers.remove(position);
        notifyDataSetChanged();
    }

    public class ApplyRemoveItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout)
        public LinearLayout layout;
        @BindView(R.id.photo)
        ImageView _header;
        @BindView(R.id.name)
        TextView _name;
        @BindView(R.id.address)
        TextView _address;
        @BindView(R.id.message)
        TextView _message;
        @BindView(R.id.accpet)
        TextView _accpet;

        CustomerApplyInfo _customer;

        Context _context;
        /**
         * Binding runs in the constructor, so the view fields are set before onBind can use them.
         */
        public ApplyRemoveItemViewHolder(View itemView, Context context) {
            super(itemView);
            _context = context;
            ButterKnife.bind(this, itemView);
        }

        void onBind(final CustomerApplyInfo customer) {
             this._customer = customer;
             String name ;
            // TextUtils.isEmpty treats null and empty alike, so either case falls back to the
            // phone number.
            if(!TextUtils.isEmpty(customer.patientName)){
                name = customer.patientName;
            }else {
                name = customer.patientPhoneNo;
            }


            _name.setText(name);
            _message.setText("来源: 扫一扫");
            _address.setText("您好，我是您的患者:"+name);

            // Caches every Glide variant on disk and shows the default image from Helps while
            // loading.
            RequestOptions myOptions = new RequestOptions()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(Helps.getDefaultImage(1, "M"));
            Glide.with(_context)
                    .load(customer.applyerHeadPicUrl)
                    .apply(myOptions)
                    .into(_header);



            // Status 1 shows the active accept style, 2 the accepted label, and any other value
            // the cancelled label.
            if(customer.bindStatus==1){
                _accpet.setBackgroundResource(R.drawable.bg_blue_gradient_left);
                _accpet.setTextColor(_context.getResources().getColor(R.color.main_white));
                _accpet.setText("接受");
            }else if(customer.bindStatus==2){
                _accpet.setBackgroundResource(R.color.main_white);
                _accpet.setTextColor(_context.getResources().getColor(R.color.color_9397a2));
                _accpet.setText("已接受");
            }else {
                _accpet.setBackgroundResource(R.color.main_white);
                _accpet.setTextColor(_context.getResources().getColor(R.color.color_9397a2));
                _accpet.setText("已取消");
            }

            _accpet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing unless a listener is set and the item's bindStatus is still
                    // 1 when tapped.
                    if(mAccpetClickLinsenser != null&&customer.bindStatus==1){

                        mAccpetClickLinsenser.accpetClick(_customer);

                    }
                }
            });
        }
    }
}
