// Stand-in for Google Play services Plus (com.google.android.gms.plus.model.people.Person): the signed-in person's id, name and photo.
package com.google.android.gms.plus.model.people;

/**
 * A concrete class with a public constructor here, unlike Play services, where Person, Name and
 * Image are interfaces.
 */
public class Person {

    private final String id;
    private final Name name;
    private final Image image;

    public Person(String id, Name name, Image image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public Name getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public static class Name {
        private final String givenName;
        private final String middleName;
        private final String familyName;

        public Name(String givenName, String middleName, String familyName) {
            this.givenName = givenName;
            this.middleName = middleName;
            this.familyName = familyName;
        }

        public String getGivenName() {
            return givenName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getFamilyName() {
            return familyName;
        }
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
