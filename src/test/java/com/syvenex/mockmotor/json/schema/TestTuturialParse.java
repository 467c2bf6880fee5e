/*
 * Runs assertJSONSchema on two tutorial schema files and on nodemon.json, which is taken from the
 * json.schemastore.org folder rather than the tutorial one.
 */
package com.syvenex.mockmotor.json.schema;

import java.io.File;

public class TestTuturialParse extends BaseJSONSchemaTestCase
{
    public void test1() throws Exception
    {
        File file = new File("data/jsonschema/tutorial/1.json");
        assertJSONSchema(file);
    }

    public void test7() throws Exception
    {
        File file = new File("data/jsonschema/tutorial/7.json");
        assertJSONSchema(file);
    }
    
    public void testNodemon() throws Exception
    {
        File file = new File("data/jsonschema/json.schemastore.org/nodemon.json");
        assertJSONSchema(file);
    }
}
