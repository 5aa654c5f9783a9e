/*
 * Inflates a patient row and, on each onBind, loads the avatar through Glide, using a placeholder
 * chosen by sex, and sets the name or the masked phone. The click listener is set once in the
 * constructor and reads _customer when tapped, so it always opens the detail of the patient last
 * bound to the row.
 */
package cn.zenrorel.dryad.ui.view.customer;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrorel.common.app.FragmentX;
import cn.zenrorel.dryad.R;
import cn.zenrorel.dryad.bean.Customer;
import cn.zenrorel.dryad.ui.fragment.customer.CustomerDetailFragment;
import cn.zenrorel.dryad.util.Helps;
import cn.zenrorel.dryad.util.Tools;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * A patient row of the patient list and its search: avatar and name (or the masked phone); a tap
 * opens the patient's detail.
 */
public class CustomerViewHolder extends RecyclerView.ViewHolder {
    ImageView _photo;
    TextView _name;
    FragmentX _fragmentX;
    Customer _customer;

    public CustomerViewHolder(FragmentX fragmentX, ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer, parent, false));
        _fragmentX = fragmentX;
        _photo = (ImageView) itemView.findViewById(R.id.photo);
        _name = (TextView) itemView.findViewById(R.id.name);
        // Reads _customer at click time rather than at creation, so a recycled row opens the
        // patient it currently shows.
        itemView.setOnClickListener(v -> _fragmentX.startActivity(CustomerDetailFragment.buildPickIntent(
                v.getContext(), _customer.patientId, _customer.tel, 0, CustomerDetailFragment.FROM_PATIONT_LIST)));
    }

    public void onBind(Customer customer) {
        _customer = customer;
        RequestOptions options = new RequestOptions().fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(Helps.getDefaultImage(1, customer.sex));
        // Glide.with(fragment) ties the request to the fragment's lifecycle, and each bind
        // replaces the load from the row's previous patient.
        Glide.with(_fragmentX).load(customer.headPicUrl).apply(options).into(_photo);
        // An empty or null name falls back to the masked phone number.
        _name.setText(!TextUtils.isEmpty(customer.name) ? customer.name : Tools.getHideMiddlePhone(customer.tel));
    }
}
