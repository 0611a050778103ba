package com.renbera.api;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;

@WebService(name = "ampPortType", targetNamespace = "https://service-host.example/api/")
@SOAPBinding(style = SOAPBinding.Style.RPC)
@XmlSeeAlso({
    // Registering ObjectFactory lets JAXB bind every return type and its nested types.
    ObjectFactory.class
})
public interface AmpPortType {


    /**
     * 
     * @param fn
     * @param post
     * @param start
     * @param fbID
     * @param key
     * @param dev
     * @param app
     * @param ln
     * @param img
     * @param limit
     * @return
     *     returns com.renbera.api.PostWall
     */
    @WebMethod(action = "urn:amp#post_wall", operationName = "post_wall")
    @WebResult(partName = "return")
    public PostWall postWall(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "fn", partName = "fn")
        String fn,
        @WebParam(name = "ln", partName = "ln")
        String ln,
        @WebParam(name = "fbID", partName = "fbID")
        String fbID,
        @WebParam(name = "post", partName = "post")
        String post,
        @WebParam(name = "img", partName = "img")
        String img);

    /**
     * 
     * @param app
     * @param key
     * @param dev
     * @return
     *     returns com.renbera.api.EventCategories
     */
    @WebMethod(action = "urn:amp#event_categories", operationName = "event_categories")
    @WebResult(partName = "return")
    public EventCategories eventCategories(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev);

    /**
     * 
     * @param key
     * @param dev
     * @param app
     * @param user
     * @param query
     * @return
     *     returns com.renbera.api.Rewards
     */
    @WebMethod(action = "urn:amp#rewards")
    @WebResult(partName = "return")
    public Rewards rewards(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "user", partName = "user")
        String user,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "query", partName = "query")
        String query);

    /**
     * 
     * @param key
     * @param app
     * @param user
     * @param dev
     * @return
     *     returns com.renbera.api.Home
     */
    @WebMethod(action = "urn:amp#home", operationName = "home")
    @WebResult(partName = "return")
    public Home setup(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "user", partName = "user")
        String user,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.Links
     */
    @WebMethod(action = "urn:amp#links")
    @WebResult(partName = "return")
    public Links links(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @param query
     * @return
     *     returns com.renbera.api.Things
     */
    @WebMethod(action = "urn:amp#things")
    @WebResult(partName = "return")
    public Things things(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record,
        @WebParam(name = "query", partName = "query")
        String query);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.Notifications
     */
    @WebMethod(action = "urn:amp#notifications")
    @WebResult(partName = "return")
    public Notifications notifications(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.ImageThumbSingle
     */
    @WebMethod(action = "urn:amp#image_thumb_single", operationName = "image_thumb")
    @WebResult(partName = "return")
    public ImageThumbSingle imageThumb(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @param query
     * @return
     *     returns com.renbera.api.Events
     */
    @WebMethod(action = "urn:amp#events")
    @WebResult(partName = "return")
    public Events events(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record,
        @WebParam(name = "query", partName = "query")
        String query);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.WallPosts
     */
    @WebMethod(action = "urn:amp#wall_posts", operationName = "wall_posts")
    @WebResult(partName = "return")
    public WallPosts wallPosts(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.Maps
     */
    @WebMethod(action = "urn:amp#maps")
    @WebResult(partName = "return")
    public Maps maps(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.PictureThumbs
     */
    @WebMethod(action = "urn:amp#picture_thumbs", operationName = "picture_thumbs")
    @WebResult(partName = "return")
    public PictureThumbs pictureThumbs(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.MediaStreamings
     */
    @WebMethod(action = "urn:amp#media_streamings", operationName = "media_streamings")
    @WebResult(partName = "return")
    public MediaStreamings mediaStreamings(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.MediaBooks
     */
    @WebMethod(action = "urn:amp#media_books", operationName = "media_books")
    @WebResult(partName = "return")
    public MediaBooks mediaBooks(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @param query
     * @return
     *     returns com.renbera.api.Categories
     */
    @WebMethod(action = "urn:amp#categories")
    @WebResult(partName = "return")
    public Categories categories(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record,
        @WebParam(name = "query", partName = "query")
        String query);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.ImageSingle
     */
    @WebMethod(action = "urn:amp#image_single", operationName = "image_single")
    @WebResult(partName = "return")
    public ImageSingle image(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

    /**
     * 
     * @param start
     * @param key
     * @param dev
     * @param app
     * @param limit
     * @param record
     * @return
     *     returns com.renbera.api.MediaMusics
     */
    @WebMethod(action = "urn:amp#media_musics", operationName = "media_musics")
    @WebResult(partName = "return")
    public MediaMusics mediaMusics(
        @WebParam(name = "app", partName = "app")
        int app,
        @WebParam(name = "key", partName = "key")
        String key,
        @WebParam(name = "dev", partName = "dev")
        String dev,
        @WebParam(name = "start", partName = "start")
        int start,
        @WebParam(name = "limit", partName = "limit")
        int limit,
        @WebParam(name = "record", partName = "record")
        int record);

}
