/*
 * Read-only JAXB record of a book's title, author and URL, filled from the book_title, book_author
 * and book_url elements.
 */
package com.renbera.api;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One book of a books module.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "media_book", propOrder = {
})
public class MediaBook {

    // Without setters, these are set by JAXB through field access, as XmlAccessType.FIELD asks.
    @XmlElement(name = "book_title")
    protected String bookTitle;
    @XmlElement(name = "book_author")
    protected String bookAuthor;
    @XmlElement(name = "book_url")
    protected String bookUrl;

    public String getBookTitle() {
        return bookTitle;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public String getBookUrl() {
        return bookUrl;
    }

}
