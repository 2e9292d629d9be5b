/*
 * Reads product details from the server and keeps a local copy in an ORMLite table reached through
 * DataHelper. One shared instance holds the Context, the DataHelper, a Jackson mapper and the base
 * URL. getProductDetailById posts the id with a fresh token pair and returns the reply's data only
 * when its code is "1". The database methods save, list, look up and delete rows, each catching
 * SQLException. Failures come back as false from the write methods and as null from the read
 * methods.
 */
package com.welnenia.android.qianse.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.welnenia.android.qianse.AppException;
import com.welnenia.android.qianse.R;
import com.welnenia.android.qianse.model.ProductDetail;
import com.welnenia.android.qianse.model.ResponseProductDetail;
import com.welnenia.android.qianse.utility.HttpUtils_2;
import com.welnenia.android.qianse.utility.SecurityUtils;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class ProductDetailDao {
	private Context context;
	private static ProductDetailDao productDetailDao;
	private DataHelper dataHelper;

	private ObjectMapper objectMapper = null;

	private String baseUrl;

	private ProductDetailDao(Context context) {

		super();
		this.context = context;
		// The DataHelper is built once here, so every database method shares it through the
		// singleton.
		this.dataHelper = new DataHelper(context);
		this.objectMapper = new ObjectMapper();
		this.objectMapper
				.getDeserializationConfig()
				.set(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
						false);
		this.baseUrl = this.context.getString(R.string.base_url);
	}

	/**
	 * The first Context passed wins; it also builds the DataHelper, so later arguments have no
	 * effect.
	 */
	public static synchronized ProductDetailDao getInstance(Context context) {

		if (productDetailDao == null) {
			productDetailDao = new ProductDetailDao(context);
		}

		return productDetailDao;
	}

	public boolean createOrUpdateProductDetail(ProductDetail productDetail) {
		Dao<ProductDetail, Integer> productDetailManager = this.dataHelper
				.getProductDetailDao();

		boolean result = true;

		try {
			// ORMLite inserts the row when no row with its id exists and updates that row
			// otherwise.
			productDetailManager.createOrUpdate(productDetail);
		} catch (SQLException e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	public boolean clearProductDetails() {
		Dao<ProductDetail, Integer> productDetailManager = this.dataHelper
				.getProductDetailDao();

		boolean result = true;
		try {
			// Loads every row and then deletes that collection, so rows are removed by their ids
			// in one delete call.
			List<ProductDetail> productDetails = productDetailManager
					.queryForAll();
			productDetailManager.delete(productDetails);
		} catch (SQLException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	public boolean deleteProductDetail(ProductDetail productDetail) {
		Dao<ProductDetail, Integer> productDetailManager = this.dataHelper
				.getProductDetailDao();

		boolean result = true;

		try {
			productDetailManager.delete(productDetail);
		} catch (SQLException e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	public boolean deleteProductDetailById(Integer id) {
		Dao<ProductDetail, Integer> productDetailManager = this.dataHelper
				.getProductDetailDao();

		boolean result = true;

		try {
			DeleteBuilder<ProductDetail, Integer> deleteBuilder = productDetailManager
					.deleteBuilder();
			deleteBuilder.where().eq("id", id);
			// Returns true even when no row matched: only an SQLException turns the result false,
			// and the deleted count is just printed.
			int deleted = deleteBuilder.delete();

			System.out.println(deleted);
		} catch (SQLException e) {
			result = false;
			e.printStackTrace();
		}

		return result;
	}

	public List<ProductDetail> getProductDetailsFormDb() {

		Dao<ProductDetail, Integer> productDetailManager = this.dataHelper
				.getProductDetailDao();

		// Stays null on SQLException, so callers must tell null apart from an empty table, which
		// gives an empty list.
		List<ProductDetail> productDetails = null;

		try {
			productDetails = productDetailManager.queryForAll();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return productDetails;
	}
	
	public ProductDetail getProductDetailByIdFormDb(String id) {

		Dao<ProductDetail, Integer> productDetailManager = this.dataHelper
				.getProductDetailDao();

		ProductDetail productDetail = null;

		try {
			// id must be a decimal integer string: Integer.valueOf throws NumberFormatException
			// otherwise, and only SQLException is caught here. A missing row gives null.
			productDetail = productDetailManager.queryForId(Integer.valueOf(id)) ;

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return productDetail;
	}

	public ProductDetail getProductDetailById(String id) {
		HashMap<String, String> requestParam = new HashMap<String, String>();
		// Stays null unless the reply parses and its code is "1"; any request or parse failure is
		// printed and swallowed.
		ProductDetail productDetail = null;
		requestParam.put("id", id);
		String randomNum = SecurityUtils.generateWord();
		String token = SecurityUtils.getToken(randomNum);
		requestParam.put("token", token);
		requestParam.put("token_rand", randomNum);
		String url = this.baseUrl + this.context.getString(R.string.get_product_detail);
		try {
			String json = HttpUtils_2.post(url, requestParam);
			if (json != null) {
				try {
					ResponseProductDetail responseProductDetail = objectMapper
							.readValue(json, ResponseProductDetail.class);
					if (responseProductDetail.getCode().equals("1")) {
						productDetail = responseProductDetail.getData();

					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (AppException e) {
			e.printStackTrace();
		}

		return productDetail;
	}


}
