/*
 * Table-driven JSON reader. It pulls tokens from the lexer one at a time and builds nested maps
 * and lists with two stacks, a status stack and a value stack, both with their top at the front.
 * Each open container, and each key waiting for its value, pushes one entry onto each stack;
 * finishing it pops them and resumes the enclosing state. Parsing succeeds only when the outermost
 * value is complete and the next token is end of input, and an unexpected token throws
 * LocationParseException. The token and status fields carry state between steps, so setInput
 * resets them at the start of every parse.
 */
package com.tallano.location.toolkit.json.parser;

import com.tallano.location.toolkit.json.ConfigReader;
import com.tallano.location.toolkit.json.JsonArray;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked", "unused"})
public class JsonParser {

    // One lexer serves every parse on this instance; setInput points it at the new input.
    private Lexer lexer = new Lexer(null);

    // Most recent token. readToken replaces it and never leaves it null.
    private Token token = null;

    // states: 0 initial, 1 finished value, 2 in object, 3 in array, 4 after a pair key, -1 error
    private int status = 0;

    // Returns the state on top of the stack, or -1, the error state, when the stack is empty.
    private int peekStatus(LinkedList statusStack) {
        if (statusStack.size() == 0)
            return -1;
        Integer status = (Integer) statusStack.getFirst();
        return status.intValue();
    }

    // A null from the lexer becomes an end-of-input token, so the main loop can read token.type
    // without a null check.
    private void readToken() throws LocationParseException, IOException {
        token = lexer.nextToken();

        // token types: 0 value, 1 '{', 2 '}', 3 '[', 4 ']', 5 ',', 6 ':', -1 end of input
        if (token == null)
            token = new Token(-1, null);
    }

    // Position reported by the lexer, used in the errors that parse throws.
    public int getPosition() {
        return lexer.getPosition();
    }

    // A new array comes from the container when it supplies one, otherwise a fresh JsonArray.
    // newMap does the same with ConfigReader for objects.
    private List newList(JsonContainer container) {
        if (container == null) {
            return new JsonArray();
        } else {
            List list = container.getList();

            if (list == null)
                list = new JsonArray();

            return list;
        }
    }

    private Map newMap(JsonContainer container) {
        if (container == null) {
            return new ConfigReader();
        } else {
            Map map = container.getMap();

            if (map == null)
                map = new ConfigReader();

            return map;
        }
    }

    // Clears only the parser's own state; the lexer is not touched here.
    public void reset() {
        token = null;
        status = 0;
    }

    public void setInput(Reader source) {
        lexer.setInput(source);
        reset();
    }

    public Object parse(String in) throws LocationParseException {
        return parse(in, null);
    }

    // String input is read through a StringReader. An IOException from it is rethrown as
    // LocationParseException with position -1.
    public Object parse(String in, JsonContainer container) throws LocationParseException {
        StringReader source = new StringReader(in);
        try {
            return parse(source, container);
        } catch (IOException ie) {
            throw new LocationParseException(-1, 2, ie);
        }
    }

    public Object parse(Reader in, JsonContainer container) throws IOException, LocationParseException {
        setInput(in);
        LinkedList statusStack = new LinkedList();
        LinkedList valueStack = new LinkedList();

        // Example for {"a":[1]}: '{' pushes a map (state 2); "a" pushes the key (state 4); ':' is
        // skipped; '[' pops the key, puts a new list under "a" and pushes it (state 3); 1 is
        // appended; ']' pops back to state 2; '}' leaves one value, so state 1; end of input
        // returns the map. An empty string gives end of input in state 0, which is an error.
        try {
            do {
                readToken();

                switch (status) {
                    // Only the first token is read in state 0. A plain value completes parsing at
                    // once, while '{' or '[' opens the root container.
                    case 0:
                        switch (token.type) {
                            case 0:
                                status = 1;
                                statusStack.addFirst(new Integer(status));
                                valueStack.addFirst(token.value);
                                break;
                            case 1:
                                status = 2;
                                statusStack.addFirst(new Integer(status));
                                valueStack.addFirst(newMap(container));
                                break;
                            case 3:
                                status = 3;
                                statusStack.addFirst(new Integer(status));
                                valueStack.addFirst(newList(container));
                                break;
                            default:
                                status = -1;
                                break;
                        }
                        break;
                    // A finished root value may only be followed by end of input, so any trailing
                    // token is rejected.
                    case 1:
                        if (token.type == -1)
                            return valueStack.removeFirst();
                        else
                            throw new LocationParseException(getPosition(), 1, token);
                    // Inside an object a comma carries no state. A string token starts a pair: the
                    // key waits on the value stack in state 4 until its value arrives, and a
                    // non-string value token used as a key is an error.
                    case 2:
                        switch (token.type) {
                            case 5:
                                break;
                            case 0:
                                if (token.value instanceof String) {
                                    String key = (String) token.value;
                                    valueStack.addFirst(key);
                                    status = 4;
                                    statusStack.addFirst(new Integer(status));
                                } else {
                                    status = -1;
                                }
                                break;
                            // Closing the root object, when the value stack holds one entry,
                            // switches to state 1 so the next token must end the input. A nested
                            // object is popped and the enclosing state resumes.
                            case 2:
                                if (valueStack.size() > 1) {
                                    statusStack.removeFirst();
                                    valueStack.removeFirst();
                                    status = peekStatus(statusStack);
                                } else {
                                    status = 1;
                                }
                                break;
                            default:
                                status = -1;
                                break;
                        }
                        break;
                    // After a key the colon is skipped. A scalar is stored at once. '{' or '['
                    // stores a new container under the key and then descends into it, so the
                    // container is linked to its parent before it is filled.
                    case 4:
                        switch (token.type) {
                            case 6:
                                break;
                            case 0:
                                // Popping state 4 and the key leaves the parent map on top of the
                                // value stack. A repeated key replaces the earlier value through
                                // Map.put.
                                statusStack.removeFirst();
                                String key = (String) valueStack.removeFirst();
                                Map parent = (Map) valueStack.getFirst();
                                parent.put(key, token.value);
                                status = peekStatus(statusStack);
                                break;
                            case 1:
                                statusStack.removeFirst();
                                key = (String) valueStack.removeFirst();
                                parent = (Map) valueStack.getFirst();
                                Map newObj = newMap(container);
                                parent.put(key, newObj);
                                status = 2;
                                statusStack.addFirst(new Integer(status));
                                valueStack.addFirst(newObj);
                                break;
                            case 3:
                                statusStack.removeFirst();
                                key = (String) valueStack.removeFirst();
                                parent = (Map) valueStack.getFirst();
                                List newArray = newList(container);
                                parent.put(key, newArray);
                                status = 3;
                                statusStack.addFirst(new Integer(status));
                                valueStack.addFirst(newArray);
                                break;
                            default:
                                status = -1;
                                break;
                        }
                        break;
                    // In an array a scalar is appended directly. A nested container is appended
                    // first and then becomes the top of both stacks.
                    case 3:
                        switch (token.type) {
                            case 5:
                                break;
                            case 0:
                                List val = (List) valueStack.getFirst();
                                val.add(token.value);
                                break;
                            // Same closing rule as for objects: the root array ends in state 1,
                            // and a nested one returns to its parent's state.
                            case 4:
                                if (valueStack.size() > 1) {
                                    statusStack.removeFirst();
                                    valueStack.removeFirst();
                                    status = peekStatus(statusStack);
                                } else {
                                    status = 1;
                                }
                                break;
                            case 1:
                                List val2 = (List) valueStack.getFirst();
                                Map newObj = newMap(container);
                                val2.add(newObj);
                                status = 2;
                                statusStack.addFirst(new Integer(status));
                                valueStack.addFirst(newObj);
                                break;
                            case 3:
                                List val3 = (List) valueStack.getFirst();
                                List newArray = newList(container);
                                val3.add(newArray);
                                status = 3;
                                statusStack.addFirst(new Integer(status));
                                valueStack.addFirst(newArray);
                                break;
                            default:
                                status = -1;
                                break;
                        }
                        break;
                    default:
                        status = -1;
                        break;
                }

                // Every branch that meets an unexpected token sets -1, so the throw happens in
                // this one place.
                if (status == -1) {
                    throw new LocationParseException(getPosition(), 1, token);
                }

            } while (token.type != -1);
        } catch (IOException ie) {
            throw ie;
        }

        // Fallback for a loop that stops on end of input without having returned a value.
        throw new LocationParseException(getPosition(), 1, token);
    }

}
