/*
 * Parses real-world schemas kept under data/jsonschema/json.schemastore.org, each with its own
 * JSONSchemaParser, and prints every error held by that parser's reporter. The file, the parsed
 * root and the error list are then passed to assertSchemaParsedCorrectly. Some tests also pin
 * error locations with assertReportedError or the total with assertReportedErrors; the others rely
 * on assertSchemaParsedCorrectly alone. Methods whose names start with Z are kept but not run, and
 * ZtestAll walks every file in the folder in shuffled order.
 */
package com.syvenex.mockmotor.json.schema;

import com.syvenex.mockmotor.errors.ErrorRecord;
import com.syvenex.mockmotor.errors.IErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TestSchemaStore extends BaseJSONSchemaTestCase
{
    /**
     * Ansible.5 has no file extension; the parser reads it from the stream whatever its name.
     */
    public void testAnsible5() throws Exception 
    {
        File file = new File("data/jsonschema/json.schemastore.org/Ansible.5");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) {
            System.out.println(errorRecord);
        }
        
        // Error locations are written as paths from the root, with array positions in brackets:
        // anyOf[4] is the fifth entry of items/anyOf, and /$contact sits at the top level.
        assertReportedError(erep, "/items/anyOf[4]/name");
        assertReportedError(erep, "/items/anyOf[4]/include_tasks");
        assertReportedError(erep, "/items/anyOf[5]/include");
        assertReportedError(erep, "/items/anyOf[5]/name");
        assertReportedError(erep, "/items/anyOf[6]/name");
        assertReportedError(erep, "/items/anyOf[6]/import_playbook");
        assertReportedError(erep, "/items/anyOf[7]/import_tasks");
        assertReportedError(erep, "/items/anyOf[7]/name");
        assertReportedError(erep, "/items/anyOf[8]/include_vars");
        assertReportedError(erep, "/items/anyOf[13]/include");
        assertReportedError(erep, "/items/anyOf[13]/name");
        assertReportedError(erep, "/items/anyOf[14]/include_vars");
        assertReportedError(erep, "/$contact");

        // Thirteen locations are pinned above but 34 errors are expected in total, so the
        // remaining 21 are covered only by the count.
        assertReportedErrors(erep, 34);

        // Unlike the other tests, this one passes erep.getErrors() again instead of the errors
        // variable read earlier.
        assertSchemaParsedCorrectly(file, jso, erep.getErrors());
    }

    public void testAngularCli() throws Exception
    {
        File file = new File("data/jsonschema/json.schemastore.org/angular-cli.json");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        // The whole parsed object is printed too, unlike the other tests, which print only errors.
        System.out.println(jso);
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) 
        {
            System.out.println(errorRecord);
        }

        // Only the count of 15 errors is asserted for angular-cli.json; no single error location
        // is pinned.
        assertReportedErrors(erep, 15);
        
        assertSchemaParsedCorrectly(file, jso, errors);
    }
    
    public void testAnsible20() throws Exception 
    {
        File file = new File("data/jsonschema/json.schemastore.org/ansible-stable-2.0.json");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) {
            System.out.println(errorRecord);
        }
        
        // Ten locations are pinned for ansible-stable-2.0.json, but assertReportedErrors is not
        // called, so no total count is asserted here.
        assertReportedError(erep, "/items/anyOf[4]/properties");
        assertReportedError(erep, "/items/anyOf[4]/name");
        assertReportedError(erep, "/items/anyOf[4]/include_vars");

        // The anyOf[5] errors sit on nested properties objects of several named entries.
        assertReportedError(erep, "/items/anyOf[5]/properties/xenserver_facts/properties");
        assertReportedError(erep, "/items/anyOf[5]/properties/win_dotnet_ngen/properties");
        assertReportedError(erep, "/items/anyOf[5]/properties/lldp/properties");
        assertReportedError(erep, "/items/anyOf[5]/properties/os_auth/properties");
        assertReportedError(erep, "/items/anyOf[5]/properties/fireball/properties");
        assertReportedError(erep, "/items/anyOf[5]/properties/ohai/properties");
        assertReportedError(erep, "/$contact");

        assertSchemaParsedCorrectly(file, jso, errors);
    }
    
    public void testAsmdef() throws Exception 
    {
        File file = new File("data/jsonschema/json.schemastore.org/asmdef.json");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) {
            System.out.println(errorRecord);
        }
        
        // With no error assertion before it, the outcome of this test rests on
        // assertSchemaParsedCorrectly, given the printed error list.
        assertSchemaParsedCorrectly(file, jso, errors);
    }
    
    public void testAzureIOT() throws Exception 
    {
        // The file name contains spaces and ends in .0; like every path here, it is resolved
        // relative to the working directory.
        File file = new File("data/jsonschema/json.schemastore.org/Azure IoT Edge deployment.0");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) {
            System.out.println(errorRecord);
        }
        
        assertSchemaParsedCorrectly(file, jso, errors);
    }
    
    public void testBootstrapRC() throws Exception 
    {
        File file = new File("data/jsonschema/json.schemastore.org/bootstraprc.json");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) {
            System.out.println(errorRecord);
        }
        
        assertSchemaParsedCorrectly(file, jso, errors);
    }
    
    public void testCirrus() throws Exception 
    {
        File file = new File("data/jsonschema/json.schemastore.org/cirrus.json");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) {
            System.out.println(errorRecord);
        }
        
        assertSchemaParsedCorrectly(file, jso, errors);
    }
    
    public void testComposer() throws Exception 
    {
        File file = new File("data/jsonschema/json.schemastore.org/composer.json");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) {
            System.out.println(errorRecord);
        }
        
        assertSchemaParsedCorrectly(file, jso, errors);
    }
    
    /**
     * Disabled: without the "test" prefix the test runner skips it.
     * 
     * @throws Exception
     */
    public void ZtestStyleLintRC() throws Exception 
    {
        File file = new File("data/jsonschema/json.schemastore.org/stylelintrc.json");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) {
            System.out.println(errorRecord);
        }
        
        assertSchemaParsedCorrectly(file, jso, errors);
    }
  
    public void testSchemav7() throws Exception 
    {
        File file = new File("data/jsonschema/json.schemastore.org/schema-draft-v7.json");
        JSONSchemaParser jsp = new JSONSchemaParser();
        JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
        
        IErrorReporter erep = jsp.getErrorReporter();
        List<ErrorRecord> errors = erep.getErrors();
        for (ErrorRecord errorRecord : errors) 
        {
            System.out.println(errorRecord);
        }
        
        assertSchemaParsedCorrectly(file, jso, errors);
    }
    
    /**
     * Runs the parse check over every entry of the folder and, like ZtestStyleLintRC, is not
     * picked up as a test.
     */
    public void ZtestAll() throws Exception 
    {
        File dir = new File("data/jsonschema/json.schemastore.org");
        // listFiles returns the entries in no guaranteed order; they are copied into a list so
        // that Collections.shuffle can reorder them.
        File[] files = dir.listFiles();
        List<File> fl = new ArrayList<File>();
        for (File file : files) { fl.add(file); }
        
        // The order is random on every run, so two runs visit the files in different sequences.
        Collections.shuffle(fl);
        
        for (File file : fl)
        {
            // The path is printed before parsing, so the errors or exception that follow in the
            // output can be tied to this file.
            System.out.println("\nFILE " + file.getAbsolutePath() + "\n");
            // A fresh parser for each file keeps that file's error reporter, and so its printed
            // count, apart from the others.
            JSONSchemaParser jsp = new JSONSchemaParser();
            JSONSchemaObject jso = jsp.parse(new FileInputStream(file));
    
            IErrorReporter erep = jsp.getErrorReporter();
            List<ErrorRecord> errors = erep.getErrors();
            System.out.println("ERRORS:" + errors.size());
            for (ErrorRecord errorRecord : errors) 
            {
                System.out.println(errorRecord);
            }
            // The loop stops at the first file whose check fails, because the assertion error is
            // not caught.
            assertSchemaParsedCorrectly(file, jso, errors);
            System.out.println("DONE.");
        }
    }
}
