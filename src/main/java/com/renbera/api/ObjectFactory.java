/*
 * Gives JAXB and callers one place to create the XML-bound data classes of this package. The
 * @XmlRegistry annotation lets JAXB discover these classes when a context is built from the
 * package or from this class. Every create method simply calls the matching no-argument
 * constructor, so each returned object has its fields at Java defaults: references null and
 * primitive ints zero. Callers fill an object through its setters. Container classes such as
 * WallPostList or UrlList build their item list lazily on the first getItem call and then hand
 * back that same live list.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in this package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{


    /**
     * Kept public and argument-free so JAXB can instantiate the registry reflectively; the class
     * holds no state, so any number of instances behave the same.
     */
    public ObjectFactory() {
    }

    public ImageThumb createImageThumb() {
        return new ImageThumb();
    }

    public Category createCategory() {
        return new Category();
    }

    /**
     * The result has every element marked required still null, including urls and images; set
     * them, for example with objects from createUrlList and createPictureThumbs, before
     * marshalling if the output must carry those elements.
     */
    public WallPost createWallPost() {
        return new WallPost();
    }

    public EventList createEventList() {
        return new EventList();
    }

    public Image createImage() {
        return new Image();
    }

    public App createApp() {
        return new App();
    }

    /**
     * Both strings the schema marks as required start null and are only filled through setUaKey
     * and setUaSecret.
     */
    public Push createPush() {
        return new Push();
    }

    public Marker createMarker() {
        return new Marker();
    }

    public PhysicalAddress createPhysicalAddress() {
        return new PhysicalAddress();
    }

    public UrlList createUrlList() {
        return new UrlList();
    }

    public EventCategories createEventCategories() {
        return new EventCategories();
    }

    public CallNumber createCallNumber() {
        return new CallNumber();
    }

    public Links createLinks() {
        return new Links();
    }

    public Rewards createRewards() {
        return new Rewards();
    }

    public ImageSingle createImageSingle() {
        return new ImageSingle();
    }

    public Event createEvent() {
        return new Event();
    }

    public MediaMusic createMediaMusic() {
        return new MediaMusic();
    }

    public PictureThumbs createPictureThumbs() {
        return new PictureThumbs();
    }

    public MediaStreamings createMediaStreamings() {
        return new MediaStreamings();
    }

    public MediaBooks createMediaBooks() {
        return new MediaBooks();
    }

    public MediaBook createMediaBook() {
        return new MediaBook();
    }

    public Properties createProperties() {
        return new Properties();
    }

    public Modules createModules() {
        return new Modules();
    }

    public Home createHome() {
        return new Home();
    }

    public MediaMusics createMediaMusics() {
        return new MediaMusics();
    }

    public Module createModule() {
        return new Module();
    }

    public Apps createApps() {
        return new Apps();
    }

    public ImageThumbSingle createImageThumbSingle() {
        return new ImageThumbSingle();
    }

    public Categories createCategories() {
        return new Categories();
    }

    public Backgrounds createBackgrounds() {
        return new Backgrounds();
    }

    public Maps createMaps() {
        return new Maps();
    }

    public RewardHistory createRewardHistory() {
        return new RewardHistory();
    }

    public RewardProgress createRewardProgress() {
        return new RewardProgress();
    }

    public Notification createNotification() {
        return new Notification();
    }

    public EventCategory createEventCategory() {
        return new EventCategory();
    }

    public WallPosts createWallPosts() {
        return new WallPosts();
    }

    public ItemDetails createItemDetails() {
        return new ItemDetails();
    }

    public WallPostList createWallPostList() {
        return new WallPostList();
    }

    public MediaStreaming createMediaStreaming() {
        return new MediaStreaming();
    }

    /**
     * Builds the same shape as createWallPosts, a count plus a wall_posts list, but bound to the
     * post_wall type name; pick the factory that matches the XML type being produced.
     */
    public PostWall createPostWall() {
        return new PostWall();
    }

    public Detail createDetail() {
        return new Detail();
    }

    public Property createProperty() {
        return new Property();
    }

    public Link createLink() {
        return new Link();
    }

    public ContactDetails createContactDetails() {
        return new ContactDetails();
    }

    public CategoryItems createCategoryItems() {
        return new CategoryItems();
    }

    public Url createUrl() {
        return new Url();
    }

    /**
     * count, properties and things all start null; a ThingsList set on things creates its item
     * list only on its first getItem call.
     */
    public Things createThings() {
        return new Things();
    }

    public Events createEvents() {
        return new Events();
    }

    /**
     * earned is a primitive int, so a fresh item reports 0 for it, while redeemed is an Integer
     * and stays null until set; only redeemed can therefore show that no value was given.
     */
    public RewardHistoryItem createRewardHistoryItem() {
        return new RewardHistoryItem();
    }

    public NumberList createNumberList() {
        return new NumberList();
    }

    public Info createInfo() {
        return new Info();
    }

    public RewardPoints createRewardPoints() {
        return new RewardPoints();
    }

    public Count createCount() {
        return new Count();
    }

    public ThingsList createThingsList() {
        return new ThingsList();
    }

    public Thing createThing() {
        return new Thing();
    }

    public Markers createMarkers() {
        return new Markers();
    }

    public DetailValues createDetailValues() {
        return new DetailValues();
    }

    public Map createMap() {
        return new Map();
    }

    public RewardDetails createRewardDetails() {
        return new RewardDetails();
    }

    public Contact createContact() {
        return new Contact();
    }

    public Notifications createNotifications() {
        return new Notifications();
    }

}
