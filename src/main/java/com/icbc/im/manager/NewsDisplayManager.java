/*
 * Backs a social feed of posts with comments, praises and pictures, kept both in local DAO tables
 * and on a remote server. Reads rebuild NewsBean lists from the post, comment and picture tables
 * and resolve author and commenter names from contact cards. New posts, comments and praises go
 * out as background HTTP requests to the URL built by GetServerUrl. Their success callbacks assign
 * server data such as the blog id or praise count, write the local rows and notify the two
 * listeners. Deletes run through DeleteServerTask, which calls NewsServerManager off the main
 * thread and then clears local rows. displayList is shared between UI calls and these callbacks.
 */
package com.icbc.im.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.icbc.im.R;
import com.icbc.im.application.IMApp;
import com.icbc.im.dao.ImBlogCommentDAO;
import com.icbc.im.dao.ImBlogListDAO;
import com.icbc.im.dao.ImBlogPictureDAO;
import com.icbc.im.dao.ImBlogPraiseDAO;
import com.icbc.im.datastruct.ImBlogEntity;
import com.icbc.im.datastruct.UserCard;
import com.icbc.im.service.AsyncFailedCallBack;
import com.icbc.im.service.AsyncSuccessCallBack;
import com.icbc.im.service.BackThreadHttpServices;
import com.icbc.im.ui.activity.news.SqliteHelper;
import com.icbc.im.ui.activity.news.datastruct.RecommendData;
import com.icbc.im.ui.activity.news.image.ImageBean;
import com.icbc.im.ui.activity.news.image.NewsBean;
import com.icbc.im.ui.activity.news.image.ReplyBean;
import com.icbc.im.utils.IMLog;
import com.icbc.im.utils.lang.FileUtils;
import com.icbc.im.utils.network.DownLoadDataForm;
import com.icbc.im.utils.network.Hclient;
import com.icbc.im.utils.network.HttpClientConnectionUtil;
import com.icbc.pojo.HttpReqEntity;
import com.icbc.pojo.HttpRespEntity;
import com.nostra13.universalimageloader.cache.disc.impl.FileCountLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public class NewsDisplayManager{
	static String notInitializedReply = "10001 ICBCPerbank is initializing or must be intiliazed ,Please wait";

    /**
     * Beans currently shown in the feed. appendNewsComment replaces the entry at the given
     * position, and the post-upload callback overwrites index 0 with the posted bean. Because
     * ArrayList.set(0) throws on an empty list, that callback's catch block skips the local
     * inserts in that case.
     */
    private ArrayList<NewsBean> displayList = new ArrayList<NewsBean>();
    /**
     * Receives sendMsg, delMsg and refreshMsg. appendNewsBean and the upload callback check it for
     * null, but deleteNews does not, so it has to be set before a delete.
     */
    private NewsListViewListener listener;
    private ArrayList<RecommendData> recommendList = new ArrayList<RecommendData>();
    /**
     * Written by each HttpDeal call. UploadPhotoToServer builds its own local form and leaves this
     * field untouched.
     */
    private DownLoadDataForm form = null;


    /**
     * Base address for uploaded images. UploadNewsToServer prefixes every image URL with it,
     * followed by "IMBLOG/" and the current date.
     */
    public String GetImageUpPath(){
        String obj = SystemParamManager.getSystemParamFromCommonDB("THIRDPARTYSETTING", "BLOGWEBSERVERHTTPURL");
        return obj;
    }

    /**
     * Joins the function URL, the servlet name and "/BlogServlet" with no separator added, so the
     * stored params must carry their own slashes. For example, "A/" plus "s" gives
     * "A/s/BlogServlet". StringBuffer appends a null param as the text "null". UploadPhotoToServer
     * posts images to this URL.
     */
    public String  GetImageActiveUrl(){
        StringBuffer sb = new StringBuffer();

        String url = SystemParamManager.getSystemParamFromCommonDB("THIRDPARTYSETTING", "BLOGSERVICEFUNCURL");
        String activeUrl = null;
        String servlet = SystemParamManager.getSystemParamFromCommonDB("THIRDPARTYSETTING", "BLOGSERVICESERVLET");
        sb.append(url).append(servlet).append("/BlogServlet");
        activeUrl =sb.toString();

		return activeUrl;
	}

	/**
	 * Same composition as GetImageActiveUrl but ending in "/ThirdPartyServlet". The post, comment
	 * and praise uploads all send their requests here.
	 */
	public String  GetServerUrl(){
        StringBuffer sb = new StringBuffer();

        String url = SystemParamManager.getSystemParamFromCommonDB("THIRDPARTYSETTING", "BLOGSERVICEFUNCURL");
        String activeUrl = null;
        String servlet = SystemParamManager.getSystemParamFromCommonDB("THIRDPARTYSETTING", "BLOGSERVICESERVLET");
        sb.append(url).append(servlet).append("/ThirdPartyServlet");
        activeUrl =sb.toString();
		return activeUrl;
	}

	public ArrayList<RecommendData> getRecommendList() {
		return recommendList;
	}

	public void setRecommendList(ArrayList<RecommendData> recommendList) {
		this.recommendList = recommendList;
	}

	public NewsListViewListener getListener() {
		return listener;
	}

	public void setListener(NewsListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Static, so a single list is shared by every instance and lives as long as the process.
	 */
	public static ArrayList<Boolean> collapsibleMag = new ArrayList<Boolean>();
	/**
	 * Told the new praise count after a praise succeeds. The praise callback calls it without a
	 * null check, so it must be set before appendNewsPraise; otherwise the resulting exception is
	 * caught and the local praise rows are never written.
	 */
	private NewsListItemUpListener uplistener;

	public NewsListItemUpListener getUplistener() {
		return uplistener;
	}

	public void setUplistener(NewsListItemUpListener uplistener) {
		this.uplistener = uplistener;
	}

	public ArrayList<NewsBean> getDisplayList(){
		return displayList;
	}

	public void setDisplayList(ArrayList<NewsBean> displayList) {
		this.displayList = displayList;
	}

	/**
	 * Creates the album and news image directories if they are absent, then points the image
	 * loader's disc cache at the news directory. It has to run before any feed image is loaded
	 * through ImageLoader.
	 */
	public void initData(Context context){
		File mDestFile = new File(FileUtils.AlbumImagePATH);
		if(!mDestFile.exists()){
			mDestFile.mkdirs();
		}
		File mNewsDestFile = new File(FileUtils.NewsImagePATH);
		if(!mNewsDestFile.exists()){
			mNewsDestFile.mkdirs();
		}
		initImageLoader(context, mNewsDestFile);
	}

	/**
	 * Sets up the universal image loader singleton. Images are not cached in memory and are
	 * decoded with IN_SAMPLE_INT scaling, and an empty or failed URI shows the placeholder
	 * drawable.
	 */
	public void initImageLoader(Context context,File file) {
		DisplayImageOptions defaultOptions = new  DisplayImageOptions.Builder()
	        .showImageForEmptyUri(R.drawable.news_list_empty_photo)
	        .showImageOnFail(R.drawable.news_list_empty_photo)
	        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的解码类型
	        .cacheInMemory(false)
	        .cacheOnDisc(true)
	        .build();

        // Loader threads run at priority NORM_PRIORITY - 2, which is 3. The disc cache keeps at
        // most 500 files under the given directory, named by MD5 of the URI. LIFO ordering means
        // the most recently requested image is fetched first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        .threadPriority(Thread.NORM_PRIORITY - 2)
        .defaultDisplayImageOptions(defaultOptions)
        .denyCacheImageMultipleSizesInMemory()
        .discCache(new FileCountLimitedDiscCache(file, 500))
        .discCacheFileNameGenerator(new Md5FileNameGenerator())//将保存的时候的URI名称用MD5加密
        .tasksProcessingOrder(QueueProcessingType.LIFO)
        .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
	}

	/**
	 * The bean is handed to the listener for immediate display before it has a blog id.
	 * UploadNowsToServer later fills in the id, replaces displayList[0] and writes the local rows.
	 */
	public void appendNewsBean(NewsBean bn){//要传入对象
		if(listener != null){
			listener.sendMsg(bn);
		}

		 Map<String,String> paraMap = new HashMap<String, String>();
		 paraMap.put("whichProcess","newBlog");
		 UploadNewsToServer(bn);
	}

    //把个人的赞信息传到远程服务器
	public void appendNewsPraise(NewsBean bn){
		Map<String,String> paraMap = new HashMap<String, String>();
		paraMap.put("whichProcess","newPraise");
		UploadPraiseToServer(bn);
	}

	/**
	 * Adds rbean to the post's reply list, creating the list when it is null, and stores the bean
	 * back at position, which must lie within 0..size-1. UploadCommentToServer then sends the last
	 * reply, which is rbean. The local comment row is written only after the server answers.
	 */
	public void appendNewsComment(String s, int position,int replyPosition, NewsBean bn, ReplyBean rbean){//里面的位置0,1,2...size
		if(bn.replyBeans == null){
			bn.replyBeans = new ArrayList<ReplyBean>();
		}
		bn.replyBeans.add(rbean);
		displayList.set(position, bn);

		Map<String,String> paraMap = new HashMap<String, String>();
		paraMap.put("whichProcess","newComment");
		UploadCommentToServer(bn);
	}

	/**
	 * The row leaves the view first through listener.delMsg. Server and local deletion follow
	 * asynchronously in DeleteServerTask, so the local rows remain until that task's onPostExecute
	 * runs.
	 */
	public void deleteNews(int position,String blogId, String userId){
		listener.delMsg(position);
		Map<String,String> paraMap = new HashMap<String, String>();
		paraMap.put("whichProcess","deleteBlog");
		DeleteServerTask task= new DeleteServerTask(blogId,userId,paraMap);
		task.execute();
	}

	/**
	 * Unlike deleteNews, the view is not updated here. Only the server call and the local comment
	 * row removal happen, both through DeleteServerTask.
	 */
	public void deleteNewsComment(String commentId,String userId){
		Map<String,String> paraMap = new HashMap<String, String>();
		paraMap.put("whichProcess","deleteComment");
		DeleteServerTask task= new DeleteServerTask(commentId,userId,paraMap);
		task.execute();
	}

	/**
	 * Sends the post's images as multipart form data. The boundary is a random UUID, so it is
	 * unlikely to occur inside file contents. Each ImageBean's name fills the file-path slot of
	 * DownLoadDataForm, so a null list or a null name throws before any request is made.
	 */
	public void UploadPhotoToServer(final ArrayList<ImageBean> photos){
		Map<String,String> paraMap = new HashMap<String, String>();
		paraMap.put("whichProcess","newBlogImages");
		HashMap<String, String> headerMap = new HashMap<String, String>();
		String boundary = UUID.randomUUID().toString();
		headerMap.put("Content-type", "multipart/form-data; boundary=" + boundary);
		String[] photoPaths = new String[photos.size()];
		for (int i = 0; i < photos.size(); i++) {
			photoPaths[i] = photos.get(i).name.toString();
		}

		DownLoadDataForm form =new DownLoadDataForm(GetImageActiveUrl(),paraMap,headerMap,photoPaths);
		Hclient hc=new Hclient(form);
		hc.initConnect();
	}

	/**
	 * Performs the request synchronously on the calling thread. It returns null when a
	 * ClientProtocolException or IOException is thrown, so callers must handle a null entity. It
	 * also replaces the shared form field.
	 */
	public HttpEntity  HttpDeal(String url,String filePath[], Map<String,String> paraMap,
			Map<String,String> headerMap ){

		HttpEntity mEntity =null;

		form = new DownLoadDataForm(url,paraMap,headerMap,filePath);
		HttpClientConnectionUtil httpClient=new HttpClientConnectionUtil(form);
		try {
			 mEntity = httpClient.getResponseEntity();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  mEntity;
	}

	/**
	 * Page size passed to the DAO together with beginIndex by getNewsBeanList.
	 */
	private static int count = 5;
    /**
     * Builds display beans for one page of posts. For each post row it resolves the author card,
     * copies the fields, and loads the post's comments and pictures by blog id. User ids are
     * parsed with Long.parseLong, so a non-numeric id throws NumberFormatException out of the
     * method.
     */
    public ArrayList<NewsBean> getNewsBeanList(int beginIndex){
        ArrayList<NewsBean> ImBeanList=new ArrayList<NewsBean>();
        List<ImBlogEntity> ImBlogList = ImBlogListDAO.getInstance().getImBlogList(beginIndex,count);
        UserCard collectionFromUser = IMApp.getInstance().getContactManager().getSelfCard();
        for (ImBlogEntity mEntity : ImBlogList) {
            NewsBean bean = new NewsBean();
            int id = mEntity.getId();
            String bolgId = mEntity.getBlogId();
            String userId = mEntity.getUserId();
            String time = mEntity.getTime();
            String content = mEntity.getContent();
            int praiseNum = mEntity.getPraiseNum();
            String pinlink = mEntity.getPicLink();
            String linkmsg = mEntity.getLinkMsg();
            String actlink = mEntity.getActLink();
            String shareSource = mEntity.getShareSource();
            // Rows missing either id are skipped, because both are needed below for parsing, card
            // lookup and the comment and picture queries.
            if (bolgId == null || userId == null) {
                continue;
            }
            // collectionFromUser carries over between posts. It starts as the self card and is
            // swapped only when the author differs from the card held, so each post is compared
            // against the previous author's card. When it is null, the author is looked up again.
            if(collectionFromUser == null || collectionFromUser.getUser_id() != Long.parseLong(userId)){
                collectionFromUser = IMApp.getInstance().getContactManager().findUserCardById(Long.parseLong(userId));
            }
            bean.id = id;
            bean.userid = Long.parseLong(userId);
            bean.bolgid = bolgId;
            // The avatar and nickname are copied only when the card has a thumbnail. A card
            // without one leaves both unset on the bean.
            if (collectionFromUser != null && collectionFromUser.getThumbPortraitBitmap() != null) {
                bean.avator = collectionFromUser.getThumbPortraitBitmap();
                bean.name = collectionFromUser.getNick_name();
            }
            bean.time = time;
            bean.content = content;
            // The praise count is carried as text, so 3 becomes "3". insertImBlogList and
            // updateImBlogList parse it back to an int.
            bean.uplabel=String.valueOf(praiseNum);
            bean.actlink =actlink;
            bean.pinlink =pinlink;
            bean.linkmsg =linkmsg;
            bean.shareSource =shareSource;


            //设置评论和创建评论ReplyBean集合
            ArrayList<ImBlogEntity> ImBlogComment = ImBlogCommentDAO.getInstance().getImBlogCommentByBlogId(bolgId);
            ArrayList<ReplyBean> replyBeans = new ArrayList<ReplyBean>();
            for (ImBlogEntity comment : ImBlogComment) {
                // Each comment's blog id is checked again, so only rows belonging to this post are
                // kept.
                if (!comment.getBlogId().equals(bolgId)) {
                    continue;
                }
                ReplyBean rb = new ReplyBean();
                rb.id = comment.getId();
                rb.userid = Long.parseLong(comment.getUserId());
                rb.commentId = comment.getCommentId();
                // The commenter id is parsed only when both the commenter id and the comment id
                // are present. Otherwise it keeps whatever value ReplyBean starts with.
                if (comment.getCommentUserId() != null && comment.getCommentId() != null) {
                    rb.commentUserId = Long.parseLong(comment.getCommentUserId());
                }
                // This resets the shared card variable. After the loop it holds the last
                // commenter's card or null, and that is the card the next post's author check
                // compares against.
                collectionFromUser = IMApp.getInstance().getContactManager().getSelfCard();
                if (collectionFromUser.getUser_id() != rb.commentUserId) {
                    collectionFromUser = IMApp.getInstance().getContactManager().findUserCardById(rb.commentUserId);
                }
                // When no card is found, the numeric commenter id becomes the display name;
                // commentUserId 1024 shows as "1024".
                rb.username = collectionFromUser==null?String.valueOf(rb.commentUserId):collectionFromUser.getNick_name();
                if (comment.getFormerUserId() != null) {
                    rb.formeruserid = comment.getFormerUserId();
                }
                rb.content = comment.getContent();
                replyBeans.add(rb);
            }
            bean.replyBeans = replyBeans;

            //设置图片信息，创建ImageBean集合
            ArrayList<ImBlogEntity> ImBlogPicture = ImBlogPictureDAO.getInstance().getImBlogPictureByBlogId(bolgId);
            ArrayList<ImageBean> images = new ArrayList<ImageBean>();
            // Width and height are stored as strings and parsed here, so a non-numeric value
            // throws NumberFormatException.
            for (int i = 0; i < ImBlogPicture.size(); i++) {
                if (!ImBlogPicture.get(i).getBlogId().equals(bolgId)) {
                    continue;
                }
                ImageBean ibn = new ImageBean();
                ibn.width = Integer.parseInt(ImBlogPicture.get(i).getWidth());
                ibn.height = Integer.parseInt(ImBlogPicture.get(i).getHeight());
                ibn.url = ImBlogPicture.get(i).getUrl().toString();
                ibn.name = ImBlogPicture.get(i).getName().toString();
                images.add(ibn);
            }
            bean.images = images;

            //设置数据库数据对应的NewsBean对象
            ImBeanList.add(bean);
        }
        return ImBeanList;
    }

    //把blogId的NewsBean值传到ListView显示
    public ArrayList<NewsBean> getNewsBeanByblogId(String blogId){
        ArrayList<NewsBean> ImBeanList=new ArrayList<NewsBean>();
        List<ImBlogEntity> ImBlogList = ImBlogListDAO.getInstance().getImBlogListByBlogId(blogId);
        UserCard collectionFromUser = IMApp.getInstance().getContactManager().getSelfCard();
        for (ImBlogEntity mEntity : ImBlogList) {
            NewsBean bean = new NewsBean();
            int id = mEntity.getId();
            String bolgId = mEntity.getBlogId();
            String userId = mEntity.getUserId();
            String time = mEntity.getTime();
            String content = mEntity.getContent();
            String picLink = mEntity.getPicLink();
            String linkMsg = mEntity.getLinkMsg();
            String actLink = mEntity.getActLink();
            String shareSource = mEntity.getShareSource();
            int praiseNum = mEntity.getPraiseNum();
            if (bolgId == null || userId == null) {
                continue;
            }
            // Once collectionFromUser is null it stays null for every remaining row and comment,
            // so none of them get an avatar or a name.
            if(collectionFromUser != null){
                if(collectionFromUser.getUser_id() != Long.parseLong(userId)){
                    collectionFromUser = IMApp.getInstance().getContactManager().findUserCardById(Long.parseLong(userId));
                }
            }
            bean.id = id;
            bean.userid = Long.parseLong(userId);
            bean.bolgid = bolgId;
            if (collectionFromUser != null && collectionFromUser.getThumbPortraitBitmap() != null) {
                bean.avator = collectionFromUser.getThumbPortraitBitmap();
                bean.name = collectionFromUser.getNick_name();
            }
            bean.time = time;
            bean.content = content;
            bean.uplabel=String.valueOf(praiseNum);
            bean.pinlink =picLink;
            bean.linkmsg =linkMsg;
            bean.actlink =actLink;
            bean.shareSource = shareSource;
            //设置评论和创建评论ReplyBean集合
            ArrayList<ImBlogEntity> ImBlogComment = ImBlogCommentDAO.getInstance().getImBlogCommentByBlogId(blogId);
            ArrayList<ReplyBean> replyBeans = new ArrayList<ReplyBean>();
            for (ImBlogEntity comment : ImBlogComment) {
                if (!comment.getBlogId().equals(bolgId)) {
                    continue;
                }
                ReplyBean rb = new ReplyBean();
                rb.id = comment.getId();
                rb.userid = Long.parseLong(comment.getUserId());
                if (comment.getCommentUserId() != null && comment.getCommentId() != null) {
                    rb.commentUserId = Long.parseLong(comment.getCommentUserId());
                }
                rb.commentId = comment.getCommentId();
                // The author and the commenters share one card variable here. Each commenter
                // lookup replaces it, and the next post's author check starts from the last card
                // found.
                if(collectionFromUser!=null){
                if (collectionFromUser.getUser_id() != rb.commentUserId) {
                    collectionFromUser = IMApp.getInstance().getContactManager().findUserCardById(rb.commentUserId);
                }
                }
                rb.username = collectionFromUser == null?"":collectionFromUser.getNick_name();
                if (comment.getFormerUserId() != null) {
                    rb.formeruserid = comment.getFormerUserId();
                }
                rb.content = comment.getContent();
                replyBeans.add(rb);
            }
            bean.replyBeans = replyBeans;

            //设置图片信息，创建ImageBean集合
            ArrayList<ImBlogEntity> ImBlogPicture = getImBlogPictureByBlogId(blogId);
            ArrayList<ImageBean> images = new ArrayList<ImageBean>();
            for (int i = 0; i < ImBlogPicture.size(); i++) {
                if (!ImBlogPicture.get(i).getBlogId().equals(bolgId)) {
                    continue;
                }
                ImageBean ibn = new ImageBean();
                ibn.width = Integer.parseInt(ImBlogPicture.get(i).getWidth());
                ibn.height = Integer.parseInt(ImBlogPicture.get(i).getHeight());
                ibn.url = ImBlogPicture.get(i).getUrl().toString();
                ibn.name = ImBlogPicture.get(i).getName().toString();
                images.add(ibn);
            }
            bean.images = images;

            //设置数据库数据对应的NewsBean对象
            ImBeanList.add(bean);
        }
        return ImBeanList;
    }

    //远程服务器接收数据，插入到本地数据库中
    public void insertNewsBeanList(ArrayList<NewsBean> list){
        for(NewsBean bn :list){
            //IM_blog_list表中插入数据
            insertImBlogList(bn);

            //IM_blog_comment表中插入数据
            if(bn.replyBeans!=null){
                for(ReplyBean rbn:bn.replyBeans){
                    insertImBlogCommentByReplyBean(bn.bolgid,rbn);
                }
            }

            //IM_blog_picture表中插入数据
            insertImBlogPicture(bn.images,bn.bolgid);
            // insertImBlogList skips the count when uplabel is empty, so this update supplies it.
            // An empty uplabel is written as 1, and a null uplabel makes Integer.parseInt throw.
            updateImBlogList(bn);//更新本地数据库blog表的点赞数
        }
    }
    //远程服务器接收数据，插入到本地数据库时，删除之前数据库的内容
    public void deleteNewsBeanList(ArrayList<NewsBean> list){
        for(NewsBean bn :list){
            delImBlogListByBlogId(bn.bolgid);
            deleteImBlogCommentByBlogId(bn.bolgid);
            deleteImBlogPictureByBlogId(bn.bolgid);
            deleteImBlogPraiseByBlogId(bn.bolgid);
        }
    }

    public void deleteImBlogCommentCommentId(String commentId){
        deleteImBlogCommentByCommentId(commentId);
    }

/***************************************************************IM_blog_list表**********************************************************************************************/
    //在IM_blog_list表中插入数据
    private void insertImBlogList(NewsBean bn){
        if(bn.bolgid==null){
        }else{
            ImBlogEntity entity =new ImBlogEntity();
            entity.setUserId(String.valueOf(bn.userid));
            entity.setBlogId(bn.bolgid);
            entity.setTime(bn.time);
            entity.setContent(bn.content);
            entity.setPicLink(bn.pinlink);
            entity.setActLink(bn.actlink);
            entity.setLinkMsg(bn.linkmsg);
            entity.setShareSource(bn.shareSource);
            if(bn.uplabel==null){
            }else{
                if("".equals(bn.uplabel)){
                }else{
                    entity.setPraiseNum(Integer.parseInt(bn.uplabel));
                }
            }
            ImBlogListDAO.getInstance().insert(entity);

        }
    }

    //更新IM_blog_list表中的点赞数
    public void updateImBlogList(NewsBean bn){
        if(bn.bolgid==null){
        }else{
            int praiseNum = 1;
            if (!"".equals(bn.uplabel)){
                praiseNum = Integer.parseInt(bn.uplabel);
            }
            updateImBlogList(bn.bolgid,praiseNum);//更新本地数据库blog表的点赞数
        }
    }

	/**
	 * Writes praiseNum as the count of the post row keyed by blogId.
	 */
	public void updateImBlogList(String blogId, int uplabel){
		 ImBlogListDAO.getInstance().updatePraise(blogId, uplabel);
	}



/**********************************************************IM_blog_picture表**********************************************************************************************/
    //IM_blog_picture表中插入数据
    private void insertImBlogPicture(ArrayList<ImageBean> images,String blogId){
        if(blogId==null){
        }else{
            for(int i=0;i<images.size();i++){
                if(images.get(i)==null){
                    break;
                }else{
                    ImBlogEntity ImBlogPicture = new ImBlogEntity();
                    ImBlogPicture.setUrl(images.get(i).url);
                    ImBlogPicture.setName(images.get(i).name);
                    ImBlogPicture.setBlogId(blogId);
                    ImBlogPicture.setWidth(String.valueOf(images.get(i).width));
                    ImBlogPicture.setHeight(String.valueOf(images.get(i).height));
                    ImBlogPictureDAO.getInstance().insert(ImBlogPicture);
                }
            }
        }
    }

    //插入点赞数据
    private void insertImBlogPraise(String userId,String blogId){
        ImBlogEntity ImBlogPraise =new ImBlogEntity();
        ImBlogPraise.setUserId(userId);
        ImBlogPraise.setBlogId(blogId);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        ImBlogPraise.setTime(formatter.format(date));
        ImBlogPraiseDAO.getInstance().insert(ImBlogPraise);
    }

/**********************************************************IM_blog_comment表**********************************************************************************************/
    //动态评论界面发表评论在IM_blog_comment中插入数据
    private void insertImBlogComment(ReplyBean rbn,String bolgid){
        ImBlogEntity ImBlogComment = new ImBlogEntity();
        ImBlogComment.setCommentId(rbn.commentId);
        ImBlogComment.setUserId(String.valueOf(rbn.userid));
        ImBlogComment.setBlogId(bolgid);
        ImBlogComment.setFormerUserId(rbn.formeruserid);
        ImBlogComment.setCommentUserId(String.valueOf(rbn.commentUserId));
        ImBlogComment.setName(IMApp.getInstance().getContactManager().getSelfCard().getNick_name());
        ImBlogComment.setContent(rbn.content);
        ImBlogComment.setTime(rbn.time);
        ImBlogCommentDAO.getInstance().insert(ImBlogComment);
    }

    /**
     * Stores a comment that arrived in server data. No name is saved, because display names are
     * resolved from contact cards when the feed is rebuilt.
     */
    public void insertImBlogCommentByReplyBean(String blogId,ReplyBean rbn){
        ImBlogEntity ImBlogComment = new ImBlogEntity();
        ImBlogComment.setCommentId(rbn.commentId);
        ImBlogComment.setUserId(String.valueOf(rbn.userid));
        ImBlogComment.setBlogId(blogId);
        ImBlogComment.setFormerUserId(rbn.formeruserid);
        ImBlogComment.setCommentUserId(String.valueOf(rbn.commentUserId));
        ImBlogComment.setContent(rbn.content);
        ImBlogComment.setTime(rbn.time);
        ImBlogCommentDAO.getInstance().insert(ImBlogComment);
    }

/*****************************************************根据blogId向本地数据库中数据删除的方法*************************************************************************/
    private void delImBlogList(int position){
        ImBlogListDAO.getInstance().deleteImBlogList(position);
    }

    //删除朋友圈上传的数据
    private void delImBlogListByBlogId(String blogId){
        ImBlogListDAO.getInstance().deleteImBlogListByBlogId(blogId);
    }

    private void delImBlogComment(int position){
        ImBlogCommentDAO.getInstance().deleteImBlogComment(position);
    }

    private void deleteImBlogCommentByBlogId(String blogId){
        ImBlogCommentDAO.getInstance().deleteImBlogCommentByBlogId(blogId);
    }

    private void deleteImBlogCommentByCommentId(String commentId){
        ImBlogCommentDAO.getInstance().deleteImBlogCommentByCommentId(commentId);
    }

    private void deleteImBlogPictureByBlogId(String blogId){
        ImBlogPictureDAO.getInstance().deleteImBlogPictureByBlogId(blogId);
    }

    private void deleteImBlogPraiseByBlogId(String blogId){
        ImBlogPraiseDAO.getInstance().deleteImBlogPraiseByBlogId(blogId);
    }

    //根据评论id，返回对应的评论数据
    public ArrayList<ImBlogEntity> getImBlogCommentByCommentId(String commentId){
        return ImBlogCommentDAO.getInstance().getImBlogCommentByCommentId(commentId);
    }

    //根据blogId返回对应的评论数据
    public ArrayList<ImBlogEntity> getImBlogCommentByBlogId(String bolgId){
        return ImBlogCommentDAO.getInstance().getImBlogCommentByBlogId(bolgId);
    }

    public ArrayList<ImBlogEntity> getImBlogPraiseByBlogId(String blogId,String userId){
        return ImBlogPraiseDAO.getInstance().getImBlogPraiseByBlogId(blogId,userId);
    }
/************************************************************图片*************************************************************************************************/
    //根据blogId得到图片的bean
    public ArrayList<ImBlogEntity> getImBlogPictureByBlogId(String blogId){
        return ImBlogPictureDAO.getInstance().getImBlogPictureByBlogId(blogId);
    }

    //把ImBlogComment对象转为ReplyBean对象
    private ReplyBean changeImBlogCommentToReplyBean(ImBlogEntity comment){
        ReplyBean mBean = new ReplyBean();
        mBean.commentId = comment.getCommentId();
        mBean.userid = Long.parseLong(comment.getUserId());
        mBean.content = comment.getContent();
        mBean.time = comment.getTime();
        mBean.formeruserid = comment.getFormerUserId();
        mBean.commentUserId = Long.parseLong(comment.getCommentUserId());
        mBean.username = comment.getName();
        return mBean;
    }


/*********************************************对服务器进行  插入，删除数据的操作***********************************************************************************/
    /*********************************************插入数据***********************************************************************************/
    //上传新发表的朋友圈至服务器
    public void UploadNewsToServer(final NewsBean bn) {
        HashMap<String,String> paraMap = new HashMap<String,String>();
        IMLog.d("上传服务器,生成朋友圈id");
        paraMap.put("fCode","F0002");
        paraMap.put("Channel", "IM");
        paraMap.put("blogId","");
        paraMap.put("userId", String.valueOf(bn.userid));
        if (bn.content == null || "".equals(bn.content)){
            paraMap.put("content",bn.content);
        }else{
            paraMap.put("content",new String(Base64.encode(bn.content.getBytes(), Base64.DEFAULT)).toString());
        }
        if (bn.linkmsg == null || "".equals(bn.linkmsg)){
            paraMap.put("linkMsg",bn.linkmsg);
        }else{
            paraMap.put("linkMsg", new String(Base64.encode(bn.linkmsg.getBytes(), Base64.DEFAULT)).toString());
        }
        paraMap.put("linkUrl",bn.actlink);
        paraMap.put("pictureMap",bn.pinlink);
        paraMap.put("blogType",String.valueOf(bn.type));
        paraMap.put("shareSource",bn.shareSource);
        String imageNames = "";
        String imageHeights = "";
        String imageWidths = "";
        String imageURLs = "";
        if(bn.images!=null){
            for (ImageBean imageBean : bn.images) {
                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                // Every image in a post gets the same directory-style URL for the current day, and
                // the image name tells them apart.
                imageBean.url=new StringBuilder().append(GetImageUpPath()).append("IMBLOG/").append(df.format(new Date()).toString()).toString();
                // The image fields are comma-joined with a trailing comma. Two images named a and
                // b with heights 100 and 200 give "a," + "b," and "100,200,".
                imageNames+=imageBean.getName()+",";
                imageHeights+=String.valueOf(imageBean.getHeight())+",";
                imageWidths+=String.valueOf(imageBean.getWidth())+",";
                imageURLs+=imageBean.getUrl()+",";
            }
        }
        paraMap.put("imageNames",imageNames);
        paraMap.put("imageHeights",imageHeights);
        paraMap.put("imageWidths",imageWidths);
        paraMap.put("imageURLs",imageURLs);
        paraMap.put("operteType", "1");
        paraMap.put("RETUAN_PACKAGE_TYPE","1");
        final HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(paraMap);
        req.setUrl(GetServerUrl());
        final BackThreadHttpServices asyncHttpTask=new BackThreadHttpServices(req,null,new AsyncSuccessCallBack()
        {
            @Override
            public void onCallBack(HttpRespEntity result)
            {
                result.getStringValue("RETUAN_JSON_STRING");
                JSONObject jsonObj;
                try {
                    // BLOGID is read from the JSON in the result's privateMap entry. If it is
                    // missing or cannot be parsed, the catch block skips every step below.
                    jsonObj = new JSONObject(result.getResultHashMap().get("privateMap").toString());
                     String blogId = jsonObj.get("BLOGID").toString();
                     bn.bolgid = blogId;
                     // Posts of type 3 skip the displayList update, the photo upload and the
                     // picture rows. Only the post row is stored for them.
                     if(bn.type!=3){
                         displayList.set(0,bn);
                         if(blogId!=null&&!"".equals(blogId)){
                             if(bn.images!=null&&bn.images.size()>0){
                                 UploadPhotoToServer(bn.images);
                             }
                         }
                         insertImBlogPicture(bn.images, bn.bolgid);
                     }
                     insertImBlogList(bn);
                     // The static counter SqliteHelper.strat advances once for each post stored
                     // locally, in step with insertImBlogList both here and in WriteServerTask.
                     SqliteHelper.strat++;
                     if(listener != null){
                         listener.refreshMsg();
                     }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        },new AsyncFailedCallBack()
        {
            @Override
            public void onCallBack(HttpRespEntity result)
            {

            }
        });
        asyncHttpTask.doExcute();
    }
    //上传朋友圈评论至服务器
    public void UploadCommentToServer(final NewsBean bn){
        IMLog.d("上传服务器,评论");
        HashMap<String, String> paraMap = new HashMap<String, String>();
        final ReplyBean rbn = bn.replyBeans.get(bn.replyBeans.size() - 1);
        paraMap.put("fCode", "F0004");
        paraMap.put("Channel", "IM");
        paraMap.put("commentId", rbn.commentId);
        paraMap.put("blogId", bn.bolgid);
        paraMap.put("userId", String.valueOf(bn.userid));
        paraMap.put("commentUserId", String.valueOf(rbn.commentUserId));
        paraMap.put("atUserId",rbn.formeruserid);
        if (rbn.content == null || "".equals(rbn.content)){
            paraMap.put("comment",rbn.content);
        }else{
            paraMap.put("comment",new String(Base64.encode(rbn.content.getBytes(), Base64.DEFAULT)).toString());
        }
        if(bn.userid==rbn.commentUserId&&rbn.formeruserid==null){
            paraMap.put("operaType","3");
        }else{
            paraMap.put("operaType", "1");
        }
        final HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(paraMap);
        req.setUrl(GetServerUrl());
        final BackThreadHttpServices asyncHttpTask=new BackThreadHttpServices(req,null,new AsyncSuccessCallBack()
        {
            @Override
            public void onCallBack(HttpRespEntity result)
            {
                // The local comment row is written only if this response parses and contains a
                // PUBLIC object with RETCODE. Otherwise the exception is printed and no row is
                // inserted.
                String retJsonString = result.getStringValue("RETUAN_JSON_STRING");
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(retJsonString);
                    JSONObject tnp = jsonObj.getJSONObject("PUBLIC");
                    tnp.get("RETCODE").toString();
                     insertImBlogComment(rbn, bn.bolgid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },new AsyncFailedCallBack()
        {
            @Override
            public void onCallBack(HttpRespEntity result)
            {

            }
        });
        asyncHttpTask.doExcute();

    }
    //上传朋友圈赞某条消息至服务器
    public void UploadPraiseToServer(final NewsBean bn){
        IMLog.d("上传服务器,赞");
        HashMap<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("fCode", "F0003");
        paraMap.put("Channel", "IM");
        paraMap.put("blogId", bn.bolgid);
        paraMap.put("userId", String.valueOf(bn.userid));
        paraMap.put("agreeUserId", bn.praiseBeans.get(bn.praiseBeans.size()-1).toString());
        paraMap.put("operaType", "1");
        final HttpReqEntity req = new HttpReqEntity();
        req.setReqParams(paraMap);
        req.setUrl(GetServerUrl());
        final BackThreadHttpServices asyncHttpTask=new BackThreadHttpServices(req,null,new AsyncSuccessCallBack()
        {
            @Override
            public void onCallBack(HttpRespEntity result)
            {
                JSONObject jsonObj;
                String praiseNum;
                try {
                    jsonObj = new JSONObject(result.getResultHashMap().get("privateMap").toString());
                    praiseNum = jsonObj.get("PRAISENUM").toString();
                    // All local changes are skipped when the post has no blog id or the returned
                    // count is empty.
                    if(bn.bolgid!=null&&praiseNum!=null&&!"".equals(praiseNum)){
                        bn.uplabel = praiseNum;
                        uplistener.onViewChange(praiseNum);
                        insertImBlogPraise(String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getUser_id()), bn.bolgid);//把点赞的数据插入到点赞表
                        updateImBlogList(bn);//更新本地数据库blog表的点赞数
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },new AsyncFailedCallBack()
        {
            @Override
            public void onCallBack(HttpRespEntity result)
            {

            }
        });
        asyncHttpTask.doExcute();

    }

    //上传朋友圈数据至服务器
    public class WriteServerTask extends AsyncTask< ArrayList<ImageBean> , Void , String[] >{

		/**
		 * Only the "whichProcess" entry is read, and it selects the branch in both steps.
		 */
		Map<String,String> paraMap = null;
		NewsBean bn;

		WriteServerTask(NewsBean bn,Map<String,String> paraMap){
			 super();
			 this.bn = bn;
			 this.paraMap = paraMap;
		}

		@Override
		protected String[] doInBackground(ArrayList<ImageBean>... params) {

			IMApp.getInstance().getNewsServerManager();
			String s[] = new String[2] ;
			if("newBlog".equals(paraMap.get("whichProcess"))){
				bn.bolgid = s[0];
				displayList.set(0,bn);
				if(s!=null//发布成功，上传图片
						&& params!=null
						&& params.length>0
						&& params[0].size()>0)
				{

					UploadPhotoToServer(params[0]);
				}
			}
			return s;
		}

		@Override
		protected void onPostExecute(String s[]) {
			 //判断servermanage返回值，若成功更新本地操作数据库
			 if("newBlog".equals(paraMap.get("whichProcess"))){
				 	IMLog.d("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%"+bn.bolgid+"&&&&&&&&&&&&&&&&&&&&&&&&&");
					insertImBlogList(bn);
					SqliteHelper.strat++;
					insertImBlogPicture(bn.images, bn.bolgid);
			 }
			 else if("newPraise".equals(paraMap.get("whichProcess"))){
				 	// The praise branch applies s[0] as the new count only when s[1] equals "0"
				 	// and the post has a blog id.
				 	if(bn.bolgid!=null&&"0".equals(s[1])){
					bn.uplabel = s[0];
					uplistener.onViewChange(s[0]);
					insertImBlogPraise(String.valueOf(IMApp.getInstance().getContactManager().getSelfCard().getUser_id()), bn.bolgid);//把点赞的数据插入到点赞表
					updateImBlogList(bn);//更新本地数据库blog表的点赞数
				 }
			 }
		 }
	 }

    //操作服务器成功返回，对本地操作
	public class DeleteServerTask extends AsyncTask< Void , Void , String >{

		String Id;
		String UserId;
		Map<String,String> paraMap = null;

		DeleteServerTask(String Id,String UserId,Map<String,String> paraMap){
			 super();
			 this.Id = Id;
			 this.UserId = UserId;
			 this.paraMap = paraMap;
		}

		@Override
		protected String doInBackground(Void... params) {

			NewsServerManager mananger = IMApp.getInstance().getNewsServerManager();
			String s = "";
			if("deleteComment".equals(paraMap.get("whichProcess"))){
				if(Id !=null){
					String atUserId = null;
					// The comment's at-user id is read from the local row before it is deleted in
					// onPostExecute. It is null when no local row exists.
					ArrayList<ImBlogEntity> entityList = getImBlogCommentByCommentId(Id);
					if(entityList.size()>0){
						atUserId = entityList.get(0).getFormerUserId();
					}
					mananger.DeleteCommentFormServer(Id,UserId,atUserId);
				}
				// The result is "0" for either known process, whether or not Id is null and
				// whatever the server methods do, so local cleanup follows any call that returns
				// normally.
				s="0";
			}
			if("deleteBlog".equals(paraMap.get("whichProcess"))){
				if(Id !=null)
					mananger.DeleteNewsFromServer(Id,UserId);
				s="0";
			}


			return s;
		}

	    @Override
		protected void onPostExecute(String result) {
			//操作服务器成功，操作本地数据库
			if("deleteComment".equals(paraMap.get("whichProcess")) && result!=null && result.equals("0")){
				// The local delete runs only when a row with this comment id exists.
				ArrayList<ImBlogEntity> list = getImBlogCommentByCommentId(Id);
				if(list.size()>0){
					deleteImBlogCommentByCommentId(Id);
				}
			}
			//删除本地数据库中的朋友圈
			if("deleteBlog".equals(paraMap.get("whichProcess")) && result!=null && result.equals("0")){
				// The same four-table cleanup as deleteNewsBeanList, applied to one blog id.
				delImBlogListByBlogId(Id);
				deleteImBlogCommentByBlogId(Id);
				deleteImBlogPictureByBlogId(Id);
				deleteImBlogPraiseByBlogId(Id);
			}
		}
	 }

	/**
	 * Callbacks to the feed view. sendMsg fires when a post is created, delMsg when a post is
	 * deleted, and refreshMsg after a posted item has been stored locally.
	 */
	public interface NewsListViewListener{
		public void delMsg(int position);
		public void sendMsg(NewsBean bn);
		public void refreshMsg();
	}
	/**
	 * Receives the new praise count as text, as returned by the server.
	 */
	public interface NewsListItemUpListener{
		public void onViewChange(String count);
	}
    //****上传新发表的朋友圈至服务器，返回的数据包中包含的数据
	public class ServerResultMessage{
		public String blogId;//唯一标识
		@Override
		public String toString() {
			return "ServerResultMessage [blogId=" + blogId + "]";
		}
	}
}
