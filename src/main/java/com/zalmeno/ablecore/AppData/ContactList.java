package com.zalmeno.ablecore.AppData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Predicate;

public class ContactList extends ArrayList<Contact> {

    private static final Comparator<Contact> BY_NAME = Comparator.comparing(c -> str(c.name), String.CASE_INSENSITIVE_ORDER);

    public ContactList() {
    }

    public ContactList(Collection<Contact> contacts) {
        super(contacts);
    }

    public ArrayList<String> getAllTitles() {
        return distinct(c -> c.title);
    }

    public ArrayList<String> getAllDepartments() {
        return distinct(c -> c.department);
    }

    public ArrayList<String> getAllLocations() {
        return distinct(c -> c.location);
    }

    public Single<List<Contact>> filterByLocations(String location) {
        return filter(c -> location.equals(c.location));
    }

    public Single<List<Contact>> filterByTitle(String title) {
        return filter(c -> title.equals(c.title));
    }

    public Single<List<Contact>> filterByDepartment(String department) {
        return filter(c -> department.equals(c.department));
    }

    public Single<List<Contact>> search(String query) {
        String q = query.toLowerCase();
        return filter(c -> !c.header && Stream.of(c.name, c.title, c.department, c.location)
                .anyMatch(s -> s != null && s.toLowerCase().contains(q)));
    }

    public void sortByLocation() {
        sortBy(c -> c.location);
    }

    public void sortByDepartment() {
        sortBy(c -> c.department);
    }

    public void sortByTitle() {
        sortBy(c -> c.title);
    }

    public void sortAlphabetically() {
        sort(BY_NAME);
    }

    public static ContactList addLocations(ContactList list) {
        return withHeaders(list, c -> c.location);
    }

    public static ContactList addDepartments(ContactList list) {
        return withHeaders(list, c -> c.department);
    }

    public static ContactList addRoles(ContactList list) {
        return withHeaders(list, c -> c.title);
    }

    public static ContactList addAlphabet(ContactList list) {
        return withHeaders(list, c -> str(c.name).isEmpty() ? "" : str(c.name).substring(0, 1).toUpperCase());
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private ArrayList<String> distinct(Function<Contact, String> key) {
        return stream().map(key).filter(Objects::nonNull).distinct().collect(Collectors.toCollection(ArrayList::new));
    }

    private Single<List<Contact>> filter(Predicate<Contact> keep) {
        return Observable.fromIterable(this).filter(keep).toList();
    }

    private void sortBy(Function<Contact, String> key) {
        sort(Comparator.comparing(key.andThen(ContactList::str)).thenComparing(BY_NAME));
    }

    /** Copies the sorted list, putting a header entry before each run of equal keys. */
    private static ContactList withHeaders(ContactList list, Function<Contact, String> key) {
        ContactList out = new ContactList();
        String last = null;
        for (Contact contact : list) {
            String k = str(key.apply(contact));
            if (!k.equals(last)) {
                out.add(Contact.header(k));
                last = k;
            }
            out.add(contact);
        }
        return out;
    }
}
