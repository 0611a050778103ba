/*
 * Bundles a place's properties as separate ThingsDataContainer objects behind plain getters and
 * setters: address, contact details, menus and reservations, map coordinates, and display details
 * such as thumbnails and pin colour. Every field's type implements Serializable, so Java
 * serialization can write an instance as a whole, along with each container's value, ID, name,
 * display label and type.
 */
package com.renbera.amp_lirw.modules.things;

import java.io.Serializable;

//Holds all Thing properties in one serializable class
public class ThingSerializableThingPlace implements Serializable{
	
	
		/**
		 * Each field holds a whole container, not just a value. Callers read the text through
		 * getPropertyValue() or toString() and can also get the property's ID, name and display
		 * label. A field that was never set stays null and is serialized as null.
		 */
		private ThingsDataContainer name;
		private ThingsDataContainer streetLineOne;
		private ThingsDataContainer city;
		private ThingsDataContainer state;
		private ThingsDataContainer zip;

		/**
		 * These fields follow the same pattern as the ones above. Nothing in the class marks any
		 * property as required, so any of them may be null.
		 */
		private ThingsDataContainer streetLineTwo;
		private ThingsDataContainer thumbnailURL;
		private ThingsDataContainer featured;
		private ThingsDataContainer description;
		private ThingsDataContainer types;
		private ThingsDataContainer area;
		private ThingsDataContainer amenities;
		private ThingsDataContainer pricePoint;
		private ThingsDataContainer mainPhone;
		private ThingsDataContainer tickets;
		private ThingsDataContainer website;
		private ThingsDataContainer menu;
		private ThingsDataContainer menuLunch;
		private ThingsDataContainer menuDinner;
		private ThingsDataContainer reservationLunch;
		private ThingsDataContainer reservationDinner;
		private ThingsDataContainer wideThumbnailURL;
		/**
		 * Latitude and longitude are stored as containers like every other field, so their values
		 * are strings. A caller that needs numbers must parse getPropertyValue().
		 */
		private ThingsDataContainer lat;
		private ThingsDataContainer lng;
		private ThingsDataContainer menuContents;
		private ThingsDataContainer otherLocations;
		/**
		 * The pin colour is also a string value inside a container. Nothing here checks its
		 * format.
		 */
		private ThingsDataContainer pinColor;

		/**
		 * Getters return the stored container itself, not a copy, so a change made through the
		 * returned reference changes this place. Use the ThingsDataContainer copy constructor when
		 * an independent copy is needed.
		 */
		public ThingsDataContainer getName() 
		{
			return name;
		}
		
		public ThingsDataContainer getStreetLineOne() 
		{
			return streetLineOne;
		}
		
		public ThingsDataContainer getCity() 
		{
			return city;
		}
		
		public ThingsDataContainer getState() 
		{
			return state;
		}
		
		public ThingsDataContainer getZip()
		{
			return zip;
		}
		
		public ThingsDataContainer getStreetLineTwo() 
		{
			return streetLineTwo;
		}
		
		public ThingsDataContainer getThumbnailURL() 
		{
			return thumbnailURL;
		}
		
		public ThingsDataContainer getFeatured() 
		{
			return featured;
		}
		
		public ThingsDataContainer getDescription()
		{
			return description;
		}
		
		public ThingsDataContainer getTypes()
		{
			return types;
		}
		
		public ThingsDataContainer getArea()
		{
			return area;
		}
		
		public ThingsDataContainer getAmenities() 
		{
			return amenities;
		}
		
		public ThingsDataContainer getPricePoint() 
		{
			return pricePoint;
		}
		
		public ThingsDataContainer getMainPhone()
		{
			return mainPhone;
		}
		
		public ThingsDataContainer getTickets()
		{
			return tickets;
		}

		public ThingsDataContainer getWebsite()
		{
			return website;
		}
		
		public ThingsDataContainer getMenu() 
		{
			return menu;
		}
		
		public ThingsDataContainer getMenuLunch()
		{
			return menuLunch;
		}
		
		public ThingsDataContainer getMenuDinner()
		{
			return menuDinner;
		}
		
		public ThingsDataContainer getReservationLunch()
		{
			return reservationLunch;
		}
		
		public ThingsDataContainer getReservationDinner()
		{
			return reservationDinner;
		}
		
		public ThingsDataContainer getWideThumbnailURL()
		{
			return wideThumbnailURL;
		}
		
		/**
		 * Returns null if setLat was never called, so check for null before calling
		 * getPropertyValue() on the result.
		 */
		public ThingsDataContainer getLat() 
		{
			return lat;
		}
		
		public ThingsDataContainer getLng() 
		{
			return lng;
		}
		
		public ThingsDataContainer getMenuContents()
		{
			return menuContents;
		}
		
		public ThingsDataContainer getOtherLocations()
		{
			return otherLocations;
		}
		
		/**
		 * Like the other getters, this returns the field directly and may return null.
		 */
		public ThingsDataContainer getPinColor()
		{
			return pinColor;
		}
		

		/**
		 * Setters store the reference they are given without copying or validating it. Passing
		 * null clears the property.
		 */
		public void setName(ThingsDataContainer name) 
		{
			this.name = name;
		}
		
		public void setStreetLineOne(ThingsDataContainer streetLineOne) 
		{
			this.streetLineOne = streetLineOne;
		}
		
		public void setCity(ThingsDataContainer city) 
		{
			this.city = city;
		}
		
		public void setState(ThingsDataContainer state) 
		{
			this.state = state;
		}
		
		public void setZip(ThingsDataContainer zip)
		{
			this.zip = zip;
		}
		
		public void setStreetLineTwo(ThingsDataContainer streetLineTwo) 
		{
			this.streetLineTwo = streetLineTwo;
		}
		
		/**
		 * The thumbnail container is stored as given. The wide thumbnail has its own setter, and
		 * nothing keeps the two consistent.
		 */
		public void setThumbnailURL( ThingsDataContainer thumbnailURL) 
		{
			this.thumbnailURL = thumbnailURL;
		}
		
		public void setFeatured(ThingsDataContainer featured) 
		{
			this.featured = featured;
		}
		
		public void setDescription(ThingsDataContainer description)
		{
			this.description = description;
		}
		
		public void setTypes(ThingsDataContainer types)
		{
			this.types = types;
		}
		
		public void setArea(ThingsDataContainer area)
		{
			this.area = area;
		}
		
		public void setAmenities(ThingsDataContainer amenities) 
		{
			this.amenities = amenities;
		}
		
		public void setPricePoint(ThingsDataContainer pricePoint) 
		{
			this.pricePoint = pricePoint;
		}
		
		public void setMainPhone(ThingsDataContainer mainPhone)
		{
			this.mainPhone = mainPhone;
		}
		
		public void setTickets(ThingsDataContainer tickets)
		{
			this.tickets = tickets;
		}

		public void setWebsite(ThingsDataContainer website)
		{
			this.website = website;
		}
		
		public void setMenu(ThingsDataContainer menu) 
		{
			this.menu = menu;
		}
		
		public void setMenuLunch(ThingsDataContainer menuLunch)
		{
			this.menuLunch = menuLunch;
		}
		
		public void setMenuDinner(ThingsDataContainer menuDinner)
		{
			this.menuDinner = menuDinner;
		}
		
		public void setReservationLunch(ThingsDataContainer reservationLunch)
		{
			this.reservationLunch = reservationLunch;
		}
		
		public void setReservationDinner(ThingsDataContainer reservationDinner)
		{
			this.reservationDinner = reservationDinner;
		}
		
		public void setWideThumbnailURL(ThingsDataContainer wideThumbnailURL)
		{
			this.wideThumbnailURL = wideThumbnailURL;
		}
		
		/**
		 * setLat and setLng are separate calls and nothing keeps the pair consistent, so update
		 * both when a location changes.
		 */
		public void setLat(ThingsDataContainer lat) 
		{
			this.lat = lat;
		}
		
		public void setLng(ThingsDataContainer lng) 
		{
			this.lng = lng;
		}
		
		public void setMenuContents(ThingsDataContainer menuContents)
		{
			this.menuContents = menuContents;
		}
		
		public void setOtherLocations(ThingsDataContainer otherLocations)
		{
			this.otherLocations = otherLocations;
		}
		
		/**
		 * Last of the setters. Like the rest, it only replaces the reference.
		 */
		public void setPinColor(ThingsDataContainer pinColor)
		{
			this.pinColor = pinColor;
		}
		
		

}
