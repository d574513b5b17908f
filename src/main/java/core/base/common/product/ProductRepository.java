package core.base.common.product;

import java.io.IOException;
import java.util.List;

import api.market.Product;
import common.app.core.net.HttpHelper;
import d.n.a.r.ApiBuilder;
import okhttp3.Call;
import okhttp3.Response;

/**
 * The membership products on sale, from the backend.
 */
public class ProductRepository {
    private static final ProductRepository INSTANCE = new ProductRepository();

    /** Gets the products, or null when they could not be had; called on any thread. */
    public interface Callback {
        void onProducts(List<Product.MemberProduct> products);
    }

    public static ProductRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The callback runs on OkHttp's thread, not on the main thread.
     */
    public void loadMemberProducts(Callback callback) {
        HttpHelper.enqueue(ApiBuilder.getInstance().buildProductRequest(), new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(Call call, Response response) throws IOException {
                // The body is read as raw bytes and parsed as a ProductList, not as JSON.
                callback.onProducts(Product.ProductList.parseFrom(response.body().bytes()).getProductsList());
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request and a non-2xx answer both give null.
                callback.onProducts(null);
            }
        });
    }
}
